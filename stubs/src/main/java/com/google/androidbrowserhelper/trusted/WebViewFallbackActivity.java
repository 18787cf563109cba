// Stand-in for the browser-helper library's WebView fallback.
package com.google.androidbrowserhelper.trusted;

/** The WebView fallback screen for a URL when no browser can host it. */
public class WebViewFallbackActivity {
    public static android.content.Intent createLaunchIntent(android.content.Context context, android.net.Uri uri, twa.BrowserConfig config) {
        return new android.content.Intent(context, WebViewFallbackActivity.class).setData(uri);
    }
}
