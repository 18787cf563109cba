// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

/** The fixed outcomes. */
public class BillingResults {
    public static BillingOutcome TIMEOUT = new BillingOutcome();
}
