// Stand-in for the Google API client library (a plain stand-in: no Play services here).
package manager;

/** The API clients managed per key. */
public class ClientManager {
    public java.util.Map clients = new java.util.HashMap();
}
