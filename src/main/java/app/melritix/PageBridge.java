/*
 * Exposed to page script as NativeBridge; each method forwards to the player core, to
 * SpeechService's static helpers, or to both, with page-driven core actions marked
 * ActionSource.PAGE. Values go back to the page as strings, so marks arrive as JSON text.
 */
package app.melritix;

import android.webkit.JavascriptInterface;

import task.runner.MiscTask;

/** The JS bridge object: the page's only way into the app. */
public final class PageBridge {
    public final MainActivity activity;
    public PageBridge(MainActivity activity) { this.activity = activity; }

    @JavascriptInterface
    public void speak(int id, String text, float rate, String lang, String voice) {
        SpeechService.speak(activity, id, text, rate, lang, voice);
    }

    @JavascriptInterface
    public void pause() { activity.playerCore.pause(ActionSource.PAGE); }

    @JavascriptInterface
    public void resume() { activity.playerCore.resume(ActionSource.PAGE); }

    @JavascriptInterface
    public void stop() { activity.playerCore.stop(ActionSource.PAGE); }

    @JavascriptInterface
    public void sessionStarted(String docId, String title, int chunks, int fromChunk) {
        activity.playerCore.sessionStarted(docId, title, chunks, fromChunk);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // A title change goes both to the core's session and to SpeechService's now-playing text.
        activity.playerCore.sessionTitle(title);
        SpeechService.setNowPlaying(activity, title);
    }

    @JavascriptInterface
    public void sessionEnded() { activity.playerCore.sessionEnded(); }

    @JavascriptInterface
    public String marks(String docId) { return activity.playerCore.marksFor(docId).toString(); }

    @JavascriptInterface
    public String voices() { return SpeechService.enumerateVoicesJson(activity); }

    /**
     * Bridge methods are called off the UI thread, so the battery-settings step is posted with
     * runOnUiThread.
     */
    @JavascriptInterface
    public void batterySettings() { activity.runOnUiThread(new MiscTask(5, activity)); }
}
