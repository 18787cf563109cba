// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

/** A connection attempt to the billing service; {@link #finish} records how it ended. */
public class BillingServiceConnection {
    public BillingConnection client;
    public BillingOutcome outcome;

    public void finish(BillingOutcome outcome) {
        this.outcome = outcome;
    }
}
