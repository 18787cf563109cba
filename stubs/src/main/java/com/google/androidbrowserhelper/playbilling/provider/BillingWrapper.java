// Stand-in for the browser-helper library's Play Billing activity (a plain stand-in: no store here).
package com.google.androidbrowserhelper.playbilling.provider;

/** The billing client wrapper; no store answers here. */
public class BillingWrapper {
    public void h(String type, java.util.List ids, app.browser.launch.DialogOpenListener listener) {
        android.util.Log.w("TwaBilling", "No billing service here; no " + type + " details for " + ids + ".");
    }
}
