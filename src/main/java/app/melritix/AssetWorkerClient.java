/*
 * Hands each service-worker fetch to the owning activity's asset loader using only the request
 * URL, and returns whatever that loader gives back, null included, straight to the WebView.
 */
package app.melritix;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/** Routes service-worker fetches through the asset loader. */
public final class AssetWorkerClient extends ServiceWorkerClient {
    public final MainActivity activity;
    public AssetWorkerClient(MainActivity activity) { this.activity = activity; }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        return activity.assetLoader.shouldInterceptRequest(request.getUrl());
    }
}
