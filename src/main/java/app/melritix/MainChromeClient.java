package app.melritix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Arrays;

public final class MainChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public MainChromeClient(MainActivity activity) { this.activity = activity; }

    // Voice: grant the bundled page the microphone ONLY for its own origin,
    // gated by a runtime RECORD_AUDIO prompt.
    // Any other origin is denied; declining the OS prompt denies Talk.
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        final Uri origin = request.getOrigin();
        final boolean wantsMic =
            Arrays.asList(request.getResources())
                .contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // Only the host is compared, not scheme or port, and a request from this host that doesn't
        // ask for audio capture is still denied.
        boolean ours = origin != null
            && "player.example".equals(origin.getHost())
            && wantsMic;
        if (!ours) { request.deny(); return; }
        // Even if other resources were requested, only audio capture is granted.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            return;
        }
        // Settle any superseded request first so we never leak a live
        // PermissionRequest.
        if (activity.pendingPermissionRequest != null) {
            activity.pendingPermissionRequest.deny();
        }
        activity.pendingPermissionRequest = request;
        try {
            // 4104 is the request code this prompt's result comes back with.
            activity.requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO}, 4104);
        } catch (Exception e) {
            // If the prompt can't be shown, clear the pending slot and deny at once.
            activity.pendingPermissionRequest = null;
            request.deny();
        }
    }

    // Opens the Android file picker for the page's file input; the chosen
    // files are returned via the callback.
    @Override
    public boolean onShowFileChooser(
            WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser still waiting is answered with null so each callback gets exactly one answer.
        if (activity.fileCallback != null) {
            activity.fileCallback.onReceiveValue(null);
        }
        activity.fileCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), 4102);
        } catch (Exception e) {
            // If the page's intent can't be launched, fall back to a generic picker for any
            // openable file.
            try {
                Intent fallback = new Intent(Intent.ACTION_GET_CONTENT);
                fallback.addCategory(Intent.CATEGORY_OPENABLE);
                fallback.setType("*/*");
                activity.startActivityForResult(fallback, 4102);
            } catch (Exception e2) {
                // Both launches failed, so cancel now instead of leaving the page waiting.
                activity.fileCallback = null;
                callback.onReceiveValue(null);
            }
        }
        // True tells WebView this client will answer the callback.
        return true;
    }
}
