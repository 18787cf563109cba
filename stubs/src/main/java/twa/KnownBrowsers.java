// Stand-in for the browser-helper library (Trusted Web Activity launcher).
package twa;

import android.content.pm.PackageManager;

/** Browsers known to support Custom Tabs features from a version on. */
public class KnownBrowsers {
    public static java.util.List packages = java.util.Arrays.asList("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.chrome.canary");

    public static boolean hasMinimumVersion(PackageManager pm, String pkg, int minVersion) {
        try {
            return pm.getPackageInfo(pkg, 0).getLongVersionCode() >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
