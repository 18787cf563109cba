// Stand-in for the billing and executor loggers of the support libraries.
package logging;

/** Logs failures. */
public class AppLogger {
    public static void log(String tag, String message, Exception e) {
        android.util.Log.e(tag, message, e);
    }
}
