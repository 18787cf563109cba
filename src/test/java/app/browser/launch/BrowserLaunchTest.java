/*
 * Robolectric tests for browser launching. They cover which intent launchBrowser starts and when,
 * how Custom Tabs support is found and cached per package, and how the color scheme is chosen.
 * They also check that a signing fingerprint becomes a token only for installed packages.
 * Components are registered on the shadow package manager so that intent queries resolve to them.
 */
package app.browser.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import browsersupport.BrowserSupportInfo;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;
import trusted.*;
import twa.BrowserConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserLaunchTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Registers an activity under pkg with the filter, or a service when service is true, so
     * matching intent queries resolve to it.
     */
    ComponentName component(String pkg, String cls, IntentFilter filter, boolean service) {
        ComponentName c = new ComponentName(pkg, cls);
        if (service) {
            pm.addServiceIfNotPresent(c);
            pm.addIntentFilterForService(c, filter);
        } else {
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, filter);
        }
        return c;
    }

    @Test
    public void launchBrowserStartsBrowserOrFallbackAndAlwaysRunsOnLaunched() throws Exception {
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        component("org.browser", "Tab", view, false);
        BrowserConfig config = new BrowserConfig();
        TaggedHolder launcher = new TaggedHolder(5, config);
        CustomTabsRequest req = new CustomTabsRequest();
        req.uri = Uri.parse("https://player.example/");
        int[] runs = {0};
        Runnable done = () -> runs[0]++;

        launcher.launchBrowser(app, req, "org.browser", done);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.browser", started.getPackage());
        assertEquals(req.uri, started.getData());
        // NEW_TASK is required because the launch starts from the application context, not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        launcher.launchBrowser(app, new CustomTabsRequest(), "org.missing", done);
        config.unavailableBrowser = "org.gone";
        launcher.launchBrowser(app, req, "org.browser", done);
        // Neither the launch that names an uninstalled package nor the one made while
        // unavailableBrowser is set starts anything; one null check covers both, because an
        // earlier start would still be queued.
        assertNull(shadowOf(app).getNextStartedActivity());

        config.unavailableBrowser = null;
        config.fallbackStrategy = "webview";
        launcher.launchBrowser(app, req, null, done);
        started = shadowOf(app).getNextStartedActivity();
        // With the webview fallback strategy and no package, the URI opens in the helper's WebView
        // fallback activity.
        assertEquals("com.google.androidbrowserhelper.trusted.WebViewFallbackActivity", started.getComponent().getClassName());
        assertEquals(req.uri, started.getData());
        // done runs for all four launches, including the two that started nothing.
        assertEquals(4, runs[0]);
    }

    @Test
    public void customTabsSupportIsCachedAndColorSchemeFallsBackToNightMode() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.setLongVersionCode(380900000);
        pm.installPackage(chrome);
        IntentFilter tabs = new IntentFilter("android.support.customtabs.action.CustomTabsService");
        tabs.addCategory("androidx.browser.customtabs.category.NavBarColorCustomization");
        component("org.browser", "Tabs", tabs, true);
        TaggedHolder support = new TaggedHolder(7, new HashMap<>());

        BrowserSupportInfo known = support.getCustomTabsSupport(app, "com.android.chrome");
        // Chrome at this version code gets both features from its version alone, with no service
        // registered.
        assertTrue(known.navBarColor && known.colorScheme);
        BrowserSupportInfo other = support.getCustomTabsSupport(app, "org.browser");
        // org.browser's service filter declares only the nav-bar category, so colorScheme stays
        // false.
        assertTrue(other.navBarColor);
        assertFalse(other.colorScheme);
        BrowserSupportInfo none = support.getCustomTabsSupport(app, "org.none");
        assertFalse(none.navBarColor || none.colorScheme);
        chrome.setLongVersionCode(1);
        pm.installPackage(chrome);
        // Downgrading Chrome changes nothing, because the first result is cached per package and
        // returned as the same object.
        assertSame(known, support.getCustomTabsSupport(app, "com.android.chrome"));

        CustomTabsRequest req = new CustomTabsRequest();
        Activity day = Robolectric.buildActivity(Activity.class).setup().get();
        // With no extra and a day configuration the scheme is 1; an explicit 2 comes back
        // unchanged.
        assertEquals(1, TaggedHolder.getColorScheme(day, req));
        req.session.intentData.intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 2);
        assertEquals(2, TaggedHolder.getColorScheme(day, req));
        req.session.intentData.intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0);
        RuntimeEnvironment.setQualifiers("+night");
        Activity night = Robolectric.buildActivity(Activity.class).setup().get();
        // An extra of 0 defers to the activity's configuration and gives 2 under the night
        // qualifier.
        assertEquals(2, TaggedHolder.getColorScheme(night, req));
    }

    @Test
    public void fingerprintGivesTokenForInstalledPackageOnly() throws Exception {
        for (String sig : new String[] {"0a0b", "0c0d"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.signed" + sig;
            info.signatures = new Signature[] {new Signature(sig)};
            pm.installPackage(info);
            byte[] token = ((FingerprintToken) TaggedHolder.fromPackageFingerprint(
                    app.getPackageManager(), info.packageName).value).serialized;
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            // The token ends with the 32-byte SHA-256 of the package's first signature.
            assertArrayEquals(digest, java.util.Arrays.copyOfRange(token, token.length - 32, token.length));
        }
        // A package that is not installed yields null rather than a token.
        assertNull(TaggedHolder.fromPackageFingerprint(app.getPackageManager(), "org.missing"));
    }
}
