/*
 * Builds the app as a test sees it. Each Reader resets static state that outlives a test, starts
 * MainActivity through Robolectric, and takes the object registered as "NativeBridge". It then
 * swaps the activity's WebView for one whose evaluateJavascript parses each dispatched script back
 * into a JSON event, so tests read the page's side through events and last. The other helpers run
 * the main looper, find bar widgets by position and label, hand intents to the service, and build
 * web requests.
 */
package app.melritix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test fixture: the app started from MainActivity, with the page's side recorded. */
final class Reader {
    final MainActivity activity;
    final WebView web;
    final PageBridge bridge;
    /** Every event the page received, in order. */
    final List<JSONObject> events = new ArrayList<>();

    Reader() {
        // Clears the provider singleton, the service's live instance, its cached voice list and
        // its probe flag so nothing carries over from an earlier test; the title hint goes back to
        // "DogEar".
        try {
            set(PlayerCoreProvider.class, "instance", null);
            set(SpeechService.class, "activeInstance", null);
            set(SpeechService.class, "titleHint", "DogEar");
            SpeechService.voicesJsonCache = null;
            SpeechService.voicesProbeRunning = false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // setup takes the activity through create, start and resume, so its views and bridge exist
        // before they are read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.webView;
        // The bridge is read from the original view, before the swap, because that view is the one
        // the interface was added to.
        bridge = (PageBridge) shadowOf(web).getJavascriptInterface("NativeBridge");
        // JavaScript never runs here: this view keeps what DispatchTask hands the page.
        activity.webView = new WebView(activity) {
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) {
                try {
                    // Expects a script of the form f("…json…"): the text from the opening quote up
                    // to the closing parenthesis is a JSON string literal, which JSONTokener
                    // unquotes before it is parsed, e.g. f("{\"t\":\"x\"}") gives {"t":"x"}.
                    String quoted = script.substring(script.indexOf("(\"") + 1, script.length() - 1);
                    events.add(new JSONObject((String) new JSONTokener(quoted).nextValue()));
                } catch (Exception e) {
                    // A script in any other form fails the test at once instead of being dropped.
                    throw new AssertionError(e);
                }
            }
        };
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The null target means only static fields can be set this way.
        f.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Tasks already due run first, then the clock moves on by ms, running what falls due along
        // the way.
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last event of this type the page received, or null. */
    JSONObject last(String type) {
        // Scans from the newest event back, so a repeated type yields its latest instance.
        for (int i = events.size() - 1; i >= 0; i--) if (type.equals(events.get(i).optString("t"))) return events.get(i);
        return null;
    }

    /** The open action: the page reports a document and the core settles. */
    void open(String docId, String title, int chunks, int fromChunk) {
        bridge.sessionStarted(docId, title, chunks, fromChunk);
        idle();
    }

    void click(String label) {
        button(label).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String status() {
        // The status text is the bar's second child; button rows start at the third, which is
        // where button begins its walk.
        return ((TextView) activity.controlBar.getChildAt(1)).getText().toString();
    }

    Button button(String label) {
        for (int r = 2; r < activity.controlBar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) activity.controlBar.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                // Every child of a row is cast to Button, so a row holding another view type
                // throws here.
                if (((Button) v).getText().toString().equals(label)) return (Button) v;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Starts the service with the next intent the app sent it, as the system would. */
    SpeechService startService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service starts with start id 1; deliver uses id 2 for later intents.
        return Robolectric.buildService(SpeechService.class, intent).create().startCommand(0, 1).get();
    }

    /** Hands the service the next intent the app sent it. */
    static void deliver(SpeechService service) {
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        idle();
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

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
