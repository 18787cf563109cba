// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

/** A URL to open in a Custom Tab, with its session. */
public class CustomTabsRequest {
    public android.net.Uri uri;
    public TwaSession session = new TwaSession();
}
