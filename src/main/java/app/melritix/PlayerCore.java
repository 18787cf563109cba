/*
 * Coordinates a document-reading session: it holds playback and voice state, the open document and
 * the chunk position, and reports them to the page as JSON events. Most public control methods do
 * not change state themselves. They wrap the request in a task tagged with a small code and post
 * it through the poster, so the work runs in posting order on the poster's thread. Events and
 * snapshots reach the UI only through the listener, which must hold a MainActivity. Saved places,
 * favorites and marks are read from and written to the MarksStore.
 */
package app.melritix;

import java.util.Locale;

import org.json.JSONObject;

import app.browser.launch.TaggedHolder;
import task.runner.DispatchTask;

public final class PlayerCore {

    final MarksStore store;
    public final AudioCapture capture;
    final MainPoster poster;
    final Clock clock;

    /**
     * Playback and voice state, reported in lower case by snapshot().
     */
    PlaybackState playback = PlaybackState.NONE;
    public VoiceState voice = VoiceState.IDLE;

    String docId = null;
    String title = "";
    /**
     * Stays -1 until a chunk has been reached; persistPlace saves nothing while it is negative.
     */
    int chunk = -1;
    int chunks = 0;

    /**
     * Volatile because it is set and read from different threads; each reader copies it to a local
     * once, so a concurrent change cannot null it between the check and the use.
     */
    volatile UiListener listener;
    volatile VoicePlayer speech;

    public boolean captureSilencedPlayback = false;
    public int captureGen = 0;
    int permissionRetries = 0;

    /**
     * Every event carries its kind under "t". A JSON failure is swallowed, so the event is simply
     * not sent.
     */
    public final void emitAudioError(String cls, boolean resumeAfter) {
        try {
            JSONObject e = new JSONObject();
            e.put("t", "audioError");
            e.put("class", cls);
            e.put("resumeAfter", resumeAfter);
            emitPageEvent(e);
        } catch (Exception ignored) {
        }
    }

    final void emitControl(String action) {
        try {
            JSONObject e = new JSONObject();
            e.put("t", "control");
            e.put("action", action);
            emitPageEvent(e);
        } catch (Exception ignored) {
        }
    }

    final void emitMarksChanged() {
        try {
            JSONObject e = new JSONObject();
            e.put("t", "marks");
            e.put("docId", docId == null ? "" : docId);
            emitPageEvent(e);
        } catch (Exception ignored) {
        }
    }

    final void emitPageEvent(JSONObject e) {
        UiListener l = listener;
        // The listener must be a TaggedHolder whose value is a MainActivity; any other listener
        // throws ClassCastException here.
        if (l != null) ((MainActivity) ((TaggedHolder) l).value).onSpeechEvent(e.toString());
    }

    /**
     * The control bar is rendered first when it exists, then the same state goes to the page as a
     * string.
     */
    public final void emitSnapshot() {
        UiListener l = listener;
        if (l == null) return;
        JSONObject s = snapshot();
        MainActivity activity = (MainActivity) ((TaggedHolder) l).value;
        if (activity.controlBar != null) activity.controlBar.render(s);
        activity.onSpeechEvent(s.toString());
    }

    // Standard Base64 with '=' padding.
    static String encodeBase64(byte[] data) {
        final char[] table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        // Output length is fixed ahead of time: 4 characters per started group of 3 bytes, so 4
        // bytes give ((4+2)/3)*4 = 8 characters.
        StringBuilder out = new StringBuilder(((data.length + 2) / 3) * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xFF;
            // Bytes past the end count as zero for the bit arithmetic, and their output positions
            // become '=' below. So 1 input byte gives 2 table characters plus "==", and 2 bytes
            // give 3 characters plus "=".
            int b1 = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
            out.append(table[b0 >> 2]);
            out.append(table[((b0 & 0x03) << 4) | (b1 >> 4)]);
            out.append(i + 1 < data.length ? table[((b1 & 0x0F) << 2) | (b2 >> 6)] : '=');
            out.append(i + 2 < data.length ? table[b2 & 0x3F] : '=');
        }
        return out.toString();
    }

    public PlayerCore(MarksStore store, AudioCapture capture,
                      MainPoster poster, Clock clock) {
        this.store = store;
        this.capture = capture;
        this.poster = poster;
        this.clock = clock;
    }

    /**
     * The newest player replaces any earlier one.
     */
    public void attachSpeech(VoicePlayer h) {
        this.speech = h;
    }

    public void detachSpeech(VoicePlayer h) {
        // Clears only when the caller is the attached player, so a stale player detaching late
        // cannot drop a newer one.
        if (this.speech == h) this.speech = null;
    }

    public void setListener(UiListener l) {
        this.listener = l;
    }

    /**
     * The task's third argument is a code that selects the action. Pause, resume and stop post the
     * same task type with other codes.
     */
    public void play(ActionSource src) {
        ((TaggedHolder) poster).post(new PlaybackControlTask(this, src, 3));
    }

    public void pause(ActionSource src) {
        ((TaggedHolder) poster).post(new PlaybackControlTask(this, src, 0));
    }

    public void resume(ActionSource src) {
        ((TaggedHolder) poster).post(new PlaybackControlTask(this, src, 1));
    }

    public void stop(ActionSource src) {
        ((TaggedHolder) poster).post(new PlaybackControlTask(this, src, 2));
    }

    /**
     * The source argument is not passed on; only the text and a kind code reach the task.
     */
    public void addTag(String tag, ActionSource src) {
        ((TaggedHolder) poster).post(new MarkAddTask(this, tag, 1));
    }

    public void addNote(String text, ActionSource src) {
        ((TaggedHolder) poster).post(new MarkAddTask(this, text, 2));
    }

    public void addBookmark(String label, ActionSource src) {
        ((TaggedHolder) poster).post(new MarkAddTask(this, label, 0));
    }

    public PlaybackState playback() {
        return playback;
    }

    public VoiceState voice() {
        return voice;
    }

    public int chunk() {
        return chunk;
    }

    static final long CAPTURE_DEADLINE_MS = 30_000L;

    /**
     * Capture results may arrive on the capture thread, so they are reposted onto the poster's
     * thread before any state changes.
     */
    final void onCaptureDone(short[] pcm, int rate, String error) {
        ((TaggedHolder) poster).post(new AudioSubmitTask(this, pcm, rate, error));
    }

    final void persistPlace(boolean completed) {
        // Nothing is saved until a document is open and a chunk has been reached. The timestamp
        // comes from the system clock, not the injected clock.
        if (docId != null && chunk >= 0) {
            store.savePosition(docId, title, chunk, chunks, completed, System.currentTimeMillis());
        }
    }

    final void toast(String msg) {
        UiListener l = listener;
        if (l != null) {
            TaggedHolder holder = (TaggedHolder) l;
            ((MainActivity) holder.value).runOnUiThread(new DispatchTask(holder, msg, 10, false));
        }
    }

    public JSONObject snapshot() {
        JSONObject o = new JSONObject();
        try {
            o.put("t", "state");
            o.put("playback", playback.name().toLowerCase(Locale.US));
            o.put("voice", voice.name().toLowerCase(Locale.US));
            // A missing document is sent as JSON null, not as an empty string.
            o.put("docId", docId == null ? JSONObject.NULL : docId);
            o.put("title", title);
            o.put("chunk", chunk);
            o.put("chunks", chunks);
            o.put("favorite", docId != null && store.isFavorite(docId));
            o.put("canContinue", store.hasAnyPosition());
            // The saved place wins; the plain position is the fallback. If neither exists,
            // savedChunk is -1.
            JSONObject pos = docId != null ? store.savedFor(docId) : null;
            if (pos == null && docId != null) pos = store.positionFor(docId);

            o.put("savedChunk", pos != null ? pos.optInt("chunk", -1) : -1);
        } catch (Exception e) {
        }
        return o;
    }

    public void sessionStarted(String docId, String title, int chunks, int fromChunk) {
        ((TaggedHolder) poster).post(new OpenDocumentTask(this, docId, title, chunks, fromChunk));
    }

    /**
     * The title text goes through the mark-adding task under its own kind code.
     */
    public void sessionTitle(String text) {
        ((TaggedHolder) poster).post(new MarkAddTask(this, text, 3));
    }

    public void utteranceSpoke(int chunk, int chunks) {
        ((TaggedHolder) poster).post(new PlaybackStartedTask(this, chunk, chunks));
    }

    /**
     * Ending a session, moving next or previous, saving, continuing, favoriting, talking and
     * permission denial all post one task type and differ only in the action code.
     */
    public void sessionEnded() {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 7));
    }

    public void next(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 8));
    }

    public void prev(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 0));
    }

    public void savePlace(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 1));
    }

    public void continueSaved(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 2));
    }

    public void toggleFavorite(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 3));
    }

    public void talkStart(ActionSource src) {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 4));
    }

    public void talkStop() {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 5));
    }

    public void capturePermissionDenied() {
        ((TaggedHolder) poster).post(new ControlActionTask(this, 6));
    }

    /**
     * Losing focus pauses with the system as the source.
     */
    public void focusLost() {
        pause(ActionSource.SYSTEM);
    }

    public JSONObject marksFor(String docId) {
        return store.marksFor(docId);
    }
}
