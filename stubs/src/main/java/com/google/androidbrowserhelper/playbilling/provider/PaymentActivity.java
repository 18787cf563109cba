// Stand-in for the browser-helper library's Play Billing activity (a plain stand-in: no store here).
package com.google.androidbrowserhelper.playbilling.provider;

/** The payment screen; {@link #b} fails the payment with a message. */
public class PaymentActivity {
    public BillingWrapper b;
    public PaymentDetails c;
    public String failure;

    public void b(String message) {
        failure = message;
        android.util.Log.e("TwaBilling", message);
    }
}
