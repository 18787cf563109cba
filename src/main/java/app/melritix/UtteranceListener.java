/*
 * Relays the speech engine's per-utterance callbacks to the service as small JSON events keyed by
 * the chunk id. A start also tells the core which chunk is sounding.
 */
package app.melritix;

import android.speech.tts.UtteranceProgressListener;

/** Turns the engine's progress into start, done and error events; a start saves the position. */
public final class UtteranceListener extends UtteranceProgressListener {
    public final SpeechService service;
    public UtteranceListener(SpeechService s) { service = s; }

    @Override public void onStart(String utteranceId) {
        Integer id = SpeechService.parseId(utteranceId);
        // Utterance ids that parseId cannot read as a number are ignored, so no event or state
        // change follows.
        if (id == null) return;
        // AudioFocusListener checks chunkSounding before it pauses on a short focus loss.
        service.chunkSounding = true;
        service.core().utteranceSpoke(id, 0);
        service.emit("{\"t\":\"start\",\"id\":" + id + "}");
    }

    @Override public void onDone(String utteranceId) {
        Integer id = SpeechService.parseId(utteranceId);
        if (id == null) return;
        service.chunkSounding = false;
        service.emit("{\"t\":\"done\",\"id\":" + id + "}");
    }

    @Override public void onError(String utteranceId) {
        Integer id = SpeechService.parseId(utteranceId);
        if (id != null) service.emit("{\"t\":\"error\",\"id\":" + id + "}");
    }
}
