// Stand-in for the browser-helper library (Trusted Web Activity launcher).
package twa;

public interface BackProgressHandler {
    void launchBrowser(android.content.Context context, trusted.CustomTabsRequest req, String sourcePackage, Runnable onLaunched);
}
