/*
 * Runs one player-core command chosen by an integer code. The commands read and write the core's
 * shared document, playback and voice fields. When no document is open, most commands only show a
 * toast; otherwise they change state, forward a control or page event, and emit a snapshot so the
 * UI can redraw. Talk (code 4) pauses speech that is playing, notes that capture silenced it, sets
 * voice to LISTENING, starts capture with a holder that wraps this task, and posts a deadline
 * tagged with that capture's generation.
 */
package app.melritix;

import android.os.Handler;

import app.browser.launch.TaggedHolder;

import org.json.JSONObject;

public final class ControlActionTask implements Runnable {
        public final int action; public final PlayerCore core;
        public ControlActionTask(PlayerCore c, int a) { action = a; core = c; }
        @Override public void run() {
            switch (action) {
                case 0: core.emitControl("prev"); break;
                case 1:
                    if (core.docId == null) core.toast("Open a document first.");
                    else { core.persistPlace(true);
                        // The chunk index is zero-based, so chunk 2 of 10 is shown as "part 3 of
                        // 10".
                        core.toast("Place saved — part " + (core.chunk + 1) + " of " + core.chunks + ".");
                        core.emitSnapshot(); }
                    break;
                case 2:
                    // The open docId is passed to the store and may be null.
                    JSONObject target = core.store.continueTarget(core.docId);
                    if (target == null) { core.toast("Nothing saved to continue yet."); }
                    else {
                        try {
                            JSONObject page = new JSONObject();
                            page.put("t", "continue");
                            page.put("docId", target.optString("docId", ""));
                            page.put("chunk", target.optInt("chunk", 0));
                            page.put("chunks", target.optInt("chunks", 0));
                            page.put("pinned", target.optBoolean("pinned", false));
                            page.put("title", target.optString("title", ""));
                            core.emitPageEvent(page);
                        } catch (Exception ignored) { }
                        core.emitSnapshot();
                    }
                    break;
                case 3:
                    if (core.docId == null) core.toast("Open a document first.");
                    else { boolean on = core.store.toggleFavorite(core.docId);
                        core.toast(on ? "Added to favorites." : "Removed from favorites.");
                        core.emitMarksChanged(); core.emitSnapshot(); }
                    break;
                case 4:
                    // Ignored while a capture is listening or processing, so two capture sessions
                    // never overlap.
                    if (core.voice != VoiceState.IDLE) { break; }
                    if (core.docId == null) { core.toast("Open a document first, then Talk."); break; }
                    // Cleared first, so the flag is true only if this Talk itself paused playback.
                    core.captureSilencedPlayback = false;
                    if (core.playback == PlaybackState.PLAYING) {
                        if (core.speech != null) core.speech.pauseVoice();
                        core.playback = PlaybackState.PAUSED;
                        core.captureSilencedPlayback = true;
                        core.emitControl("pause");
                    }
                    core.voice = VoiceState.LISTENING;
                    core.emitSnapshot();
                    // The generation is read after the increment, so this deadline carries a
                    // larger number than any posted for an earlier session.
                    final int gen = ++core.captureGen;
                    core.capture.start(new TaggedHolder(20, this));
                    // Deadline for this capture generation, 30 s out.
                    ((Handler) ((TaggedHolder) core.poster).value).postDelayed(new TalkDeadline(this, gen, 1), PlayerCore.CAPTURE_DEADLINE_MS);
                    break;
                case 5: core.capture.stop(); break;
                case 6:
                    core.emitAudioError("permission", false);
                    core.emitSnapshot(); break;
                case 7:
                    // Closes the document; chunk -1 means no position. Only a playing or paused
                    // phase becomes STOPPED, and NONE or STOPPED is left as it is.
                    core.docId = null; core.title = ""; core.chunk = -1; core.chunks = 0;
                    if (core.playback == PlaybackState.PLAYING || core.playback == PlaybackState.PAUSED) core.playback = PlaybackState.STOPPED;
                    core.emitSnapshot();
                    break;
                default: core.emitControl("next"); break;
            }
        }
    }
