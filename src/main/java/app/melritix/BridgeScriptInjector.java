/*
 * Receives the page's answer to a bridge-presence probe. Unless the answer is the JSON text true,
 * it reads the bundled bridge script from assets and evaluates it in the same WebView. A missing
 * asset leaves the page without the bridge.
 */
package app.melritix;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class BridgeScriptInjector implements ValueCallback<String> {
        public final MainActivity activity;
        public final WebView webView;
        public BridgeScriptInjector(MainActivity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }
        @Override
        public void onReceiveValue(String present) {
            // The script result arrives JSON-encoded ("true"/"false").
            if (!"true".equals(present)) {
                String bridge = activity.readAsset("dogear-native-bridge.js");
                if (bridge != null) webView.evaluateJavascript(bridge, null);
            }
        }
    }
