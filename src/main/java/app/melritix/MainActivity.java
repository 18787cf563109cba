/*
 * Hosts the read-aloud page in a WebView stacked above a native control bar, both driven by the
 * core from PlayerCoreProvider. onCreate gives one listener to the core and the speech service,
 * builds the views, and loads the page only after the bridge and both clients are attached. The
 * page calls in through PageBridge. Speech and state events return through onSpeechEvent on the UI
 * thread. Permission and file-chooser results come back here and are matched by request code to
 * the pending page request or to the core.
 */
package app.melritix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ServiceWorkerController;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import androidx.webkit.WebViewAssetLoader;
import app.browser.launch.TaggedHolder;
import task.runner.DispatchTask;

/** The reader: the bundled page in a WebView above the native control bar. */
public class MainActivity extends Activity {
    /**
     * Its host is handed to the asset loader, and MainWebClient passes every request URL to that
     * loader, so requests to this address go to the bundled assets rather than the network.
     */
    static final String PAGE = "https://player.example/index.html";
    public WebView webView;
    public PlayerCore playerCore;
    NativeControlBar controlBar;
    PermissionRequest pendingPermissionRequest;
    ValueCallback<Uri[]> fileCallback;
    WebViewAssetLoader assetLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerCore = PlayerCoreProvider.get(this);
        // One holder is both the core's UI listener and the speech service's event sink.
        TaggedHolder listener = new TaggedHolder(22, this);
        playerCore.setListener(listener);
        SpeechService.setEventSink(listener);
        assetLoader = new WebViewAssetLoader(this, Uri.parse(PAGE).getHost());

        FrameLayout root = new FrameLayout(this);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(root));
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageBridge(this), "NativeBridge");
        webView.setWebChromeClient(new MainChromeClient(this));
        webView.setWebViewClient(new MainWebClient(this));
        ServiceWorkerController.getInstance().setServiceWorkerClient(new AssetWorkerClient(this));
        // Height 0 with weight 1 makes the WebView take whatever height is left after the control
        // bar added below it.
        column.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        controlBar = new NativeControlBar(this, playerCore);
        column.addView(controlBar);
        root.addView(column);
        setContentView(root);
        // Loaded last, so the first request already goes through MainWebClient and the
        // NativeBridge object exists when page script runs.
        webView.loadUrl(PAGE);
    }

    /** The text of an asset, or null when it can't be read. */
    String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in blocks of up to 8192 bytes until read returns -1 or 0; a 20,000-byte asset
            // read with full buffers takes 8192, 8192, then 3616.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing asset or a read failure gives null, so callers have to check for it.
            return null;
        }
    }

    /** Hands a speech or state event to the page, on the UI thread. */
    public void onSpeechEvent(String json) {
        runOnUiThread(new DispatchTask(this, json, 9, false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array, as when the prompt is cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 4104 && pendingPermissionRequest != null) {
            // The page's microphone request: only audio capture is ever granted.
            if (granted) pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            else pendingPermissionRequest.deny();
            // Cleared so that a later result with the same code finds no request to answer twice.
            pendingPermissionRequest = null;
        } else if (requestCode == 4105) {
            // A grant starts Talk with BAR as the source; a refusal is passed to the core instead.
            if (granted) playerCore.talkStart(ActionSource.BAR);
            else playerCore.capturePermissionDenied();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4102 && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after answering, since a WebView file callback takes exactly one value.
            fileCallback = null;
        }
    }
}
