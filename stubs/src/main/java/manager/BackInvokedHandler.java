// Stand-in for the Google API client library (a plain stand-in: no Play services here).
package manager;

public class BackInvokedHandler {
    /** Called when the task that holds this handler runs; the stand-in has nothing to do. */
    public void onBackInvoked() {
    }
}
