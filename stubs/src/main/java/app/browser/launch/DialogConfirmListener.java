// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

public class DialogConfirmListener {
    public DialogConfirmListener(int kind, com.google.androidbrowserhelper.playbilling.provider.PaymentActivity activity) {
    }
}
