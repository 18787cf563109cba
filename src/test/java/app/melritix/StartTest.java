/*
 * Checks the first screen: the page loaded from the player origin, the bridge added, the bar's
 * idle state, assets served to the page and to the service worker, the bridge script injected
 * after load, and system insets turned into padding. Requests are built with Reader.request and
 * passed to the WebViewClient and the service worker client directly.
 */
package app.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsPageOverBarServesAssetsAndInjectsBridge() throws Exception {
        Reader reader = new Reader();
        MainActivity activity = reader.activity;
        ShadowWebView web = shadowOf(reader.web);
        System.out.println("Opened MainActivity: " + web.getLastLoadedUrl() + " above the bar \"" + reader.status() + "\"");
        assertEquals("https://player.example/index.html", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("NativeBridge"));
        assertEquals("DogEar", reader.status());
        assertFalse(reader.button("▶ Play").isEnabled());

        WebViewClient client = web.getWebViewClient();
        WebResourceResponse page = client.shouldInterceptRequest(reader.web,
                Reader.request("https://player.example/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertNotNull(page.getData());
        // Only the player origin is answered from assets; another host gets null, leaving the
        // WebView to load it itself.
        assertNull(client.shouldInterceptRequest(reader.web, Reader.request("https://other.example/index.html")));
        assertNotNull(ShadowServiceWorkerController.client.shouldInterceptRequest(
                Reader.request("https://player.example/dogear-native-bridge.js")));

        // After load the client asks whether the page already defines the event function: "true"
        // leaves only that check evaluated, while "false" makes it evaluate the bridge script from
        // assets.
        client.onPageFinished(reader.web, "https://player.example/index.html");
        assertEquals("typeof window.__dogearSpeechEvent === 'function'", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals("typeof window.__dogearSpeechEvent === 'function'", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(activity.readAsset("dogear-native-bridge.js"), web.getLastEvaluatedJavascript());

        // The root sits two levels above the WebView and turns insets into padding: 30 at the top
        // for the status bar and 40 at the bottom for navigation.
        View root = (View) reader.web.getParent().getParent();
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 30, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 40)).build());
        assertEquals(30, root.getPaddingTop());
        assertEquals(40, root.getPaddingBottom());
    }
}
