// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

public class ConnectionAttempt {
    public Object manager;
    public Object key;
    public boolean connected;
    public Object client;
    public Object accessor;
    public Object scopes;
}
