// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

public interface ResultCallback {
    void onResult(billing.BillingOutcome outcome);
}
