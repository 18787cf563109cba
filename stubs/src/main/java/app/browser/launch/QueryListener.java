// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

public interface QueryListener {
    void onList(billing.BillingOutcome outcome, java.util.List items);

    void onItems(billing.BillingOutcome outcome, com.google.android.gms.internal.play_billing.x_2 items);
}
