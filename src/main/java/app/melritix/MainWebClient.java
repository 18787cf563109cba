package app.melritix;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Serves the bundled page from assets and injects the bridge script once it has loaded. */
public final class MainWebClient extends WebViewClient {
    public final MainActivity activity;
    public MainWebClient(MainActivity activity) { this.activity = activity; }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null result lets WebView load the request itself.
        return activity.assetLoader.shouldInterceptRequest(request.getUrl());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript("typeof window.__dogearSpeechEvent === 'function'",
                new BridgeScriptInjector(activity, view));
    }
}
