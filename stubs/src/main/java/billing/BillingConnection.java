// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package billing;

import android.util.Log;

/** The billing client's connection: its state and its log. */
public class BillingConnection {
    public util.ValueHolder broadcastHolder = new util.ValueHolder();
    public int state;

    public void setConnectionState(int state) {
        this.state = state;
    }

    public void logConnection(int code, BillingOutcome outcome) {
        Log.w("BillingClient", "Connection result " + code);
    }

    public void logResponse(int code, int op, BillingOutcome outcome) {
        Log.w("BillingClient", "Response " + code + " to operation " + op);
    }
}
