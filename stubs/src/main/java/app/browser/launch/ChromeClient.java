// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

import android.util.Log;

/** A queued billing request (kind 1 purchases, 2 consume); no store answers here. */
public class ChromeClient implements Runnable {
    public final String id;
    public final int kind;

    public ChromeClient(ImageTintHelper helper, String id, Object callback, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public void run() {
        Log.w("TwaBilling", "No billing service here; request " + kind + " for " + id + " is not paid.");
    }
}
