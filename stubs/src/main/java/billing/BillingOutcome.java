// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

/** The outcome of a billing call. */
public class BillingOutcome extends BillingResult {
}
