// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

public class BillingResult {
}
