// Stand-in for the AndroidX webkit asset loader.
package androidx.webkit;

/** Serves https://<domain>/<path> from the app's assets; other URLs are left to WebView. */
public class WebViewAssetLoader {
    private final android.content.Context context;
    private final String domain;

    public WebViewAssetLoader(android.content.Context context, String domain) {
        this.context = context;
        this.domain = domain;
    }

    /**
     * Any path maps straight to an asset; the library serves only prefixes registered through its
     * Builder's path handlers.
     */
    public android.webkit.WebResourceResponse shouldInterceptRequest(android.net.Uri uri) {
        if (!"https".equals(uri.getScheme()) || !domain.equals(uri.getHost()) || uri.getPath() == null) return null;
        String path = uri.getPath().substring(1);
        try {
            java.io.InputStream in = context.getAssets().open(path);
            return new android.webkit.WebResourceResponse(mimeType(path), "utf-8", in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static String mimeType(String path) {
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }
}
