package app.melritix;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.Button;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;

/** Test helpers: start the app and find the bar's views as a user sees them. */
final class Reader {
    private Reader() {
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String status(MainActivity activity) {
        return ((TextView) activity.controlBar.getChildAt(1)).getText().toString();
    }

    static Button button(MainActivity activity, String label) {
        for (int r = 2; r < activity.controlBar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) activity.controlBar.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                if (((Button) v).getText().toString().equals(label)) return (Button) v;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
