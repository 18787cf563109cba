// Stand-in for the Google API client library's connection attempt (a plain stand-in: no Play services here).
package billing;

public class ConnectionAttempt {
    public Object manager;
    public Object key;
    public boolean connected;
    public Object client;
    public Object accessor;
    public Object scopes;
}
