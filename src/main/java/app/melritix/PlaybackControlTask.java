/*
 * Applies pause (0), resume (1), stop (2) or play (any other code) to the player core, each only
 * from the phases where it applies. When an action did not come from the page, the matching
 * control is echoed to the page so both sides agree; page-driven actions skip the echo. Play
 * resumes a paused session, asks the page to play the open document, or, when none is open, sends
 * the page a continue event for the store's saved target.
 */
package app.melritix;

import org.json.JSONObject;

public final class PlaybackControlTask implements Runnable {
        public final int action; public final PlayerCore core; public final ActionSource source;
        public PlaybackControlTask(PlayerCore c, ActionSource s, int a) { action = a; core = c; source = s; }
        @Override public void run() {
            switch (action) {
                case 0:
                    if (core.playback == PlaybackState.PLAYING) {
                        if (core.speech != null) core.speech.pauseVoice();
                        core.playback = PlaybackState.PAUSED;
                        // Skipped for PAGE so the page is not told to do what it already did.
                        if (source != ActionSource.PAGE) core.emitControl("pause");
                        core.emitSnapshot();
                    }
                    break;
                case 1:
                    if (core.playback == PlaybackState.PAUSED) {
                        if (core.speech != null) core.speech.resumeVoice();
                        core.playback = PlaybackState.PLAYING;
                        if (source != ActionSource.PAGE) core.emitControl("resume");
                        core.emitSnapshot();
                    }
                    break;
                case 2:
                    // There is nothing to halt, but the place is still persisted, and no snapshot
                    // or control is sent.
                    if (core.playback == PlaybackState.STOPPED || core.playback == PlaybackState.NONE) {
                        core.persistPlace(false);
                    } else {
                        // Speech is stopped before the phase changes and the place is saved.
                        if (core.speech != null) core.speech.stopVoice();
                        core.playback = PlaybackState.STOPPED;
                        core.persistPlace(false);
                        if (source != ActionSource.PAGE) core.emitControl("stop");
                        core.emitSnapshot();
                    }
                    break;
                default:
                    // Play while already playing does nothing.
                    if (core.playback == PlaybackState.PLAYING) break;
                    else if (core.playback == PlaybackState.PAUSED) { core.resume(source); }
                    else {
                        // Nothing playing: play the open doc, or continue saved.
                        if (core.docId != null) core.emitControl("play");
                        else {
                            // Null is passed because no document is open, so the store picks the
                            // target.
                            JSONObject target = core.store.continueTarget(null);
                            if (target != null) {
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
                            } else {
                                core.toast("Nothing saved to continue yet.");
                            }
                        }
                        core.emitSnapshot();
                    }
            }
        }
    }
