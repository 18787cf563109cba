// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

import android.util.Log;

/** A queued billing details query; no store answers here. */
public class ServiceWorkerInterceptor implements Runnable {
    public final ImageTintHelper helper;
    public final String id;
    public final java.util.List list;
    public final DialogOpenListener listener;
    public final int kind;

    public ServiceWorkerInterceptor(ImageTintHelper helper, String id, java.util.List list, DialogOpenListener listener, int kind) {
        this.helper = helper;
        this.id = id;
        this.list = list;
        this.listener = listener;
        this.kind = kind;
    }

    public void run() {
        Log.w("TwaBilling", "No billing service here; no details for " + list + ".");
    }
}
