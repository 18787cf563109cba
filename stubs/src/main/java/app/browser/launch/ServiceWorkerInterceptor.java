// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

import android.util.Log;

/** A queued billing details query; no store answers here. */
public class ServiceWorkerInterceptor implements Runnable {
    public final java.util.List list;

    public ServiceWorkerInterceptor(ImageTintHelper helper, String id, java.util.List list, DialogOpenListener listener, int kind) {
        this.list = list;
    }

    public void run() {
        Log.w("TwaBilling", "No billing service here; no details for " + list + ".");
    }
}
