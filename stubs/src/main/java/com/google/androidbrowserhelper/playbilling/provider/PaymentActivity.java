// Stand-in for the browser-helper library's Play Billing activity (a plain stand-in: no store here).
package com.google.androidbrowserhelper.playbilling.provider;

/** The payment screen; {@link #b} logs why a payment failed. */
public class PaymentActivity {
    public BillingWrapper b;
    public PaymentDetails c;

    public void b(String message) {
        android.util.Log.e("TwaBilling", message);
    }
}
