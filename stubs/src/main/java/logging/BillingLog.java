// Stand-in for the billing and executor loggers of the support libraries.
package logging;

/** Logs billing results. */
public class BillingLog {
    public static void logResult(billing.BillingResult result, String message) {
        android.util.Log.d("TwaBilling", message + " " + result);
    }
}
