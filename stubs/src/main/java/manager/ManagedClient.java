// Stand-in for the Google API client library (a plain stand-in: no Play services here).
package manager;

/** An API client under management; records its refreshes and its last failure. */
public class ManagedClient {
    public connect.ApiClient client;
    public int refreshes;
    public status.ConnectResult failure;

    public void refresh() {
        refreshes++;
    }

    public void onFailed(status.ConnectResult result, Exception e) {
        failure = result;
    }
}
