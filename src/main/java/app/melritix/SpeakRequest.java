/*
 * Run on the main looper for each chunk the page sends to be spoken. It copies the chunk onto the
 * service, marks playback as active and brings the service into the foreground. Only then does it
 * speak.
 */
package app.melritix;

/** Takes one chunk on the main looper: holds it, starts playing and speaks it. */
public final class SpeakRequest implements Runnable {
    public final SpeechService service; public final int id; public final String text, lang, voiceSpec; public final float rate;
    public SpeakRequest(SpeechService s, int id, String text, float rate, String lang, String voiceSpec) {
        service = s; this.id = id; this.text = text; this.rate = rate; this.lang = lang; this.voiceSpec = voiceSpec;
    }
    @Override public void run() {
        service.currentId = id;
        service.currentText = text;
        service.currentRate = rate;
        service.currentLang = lang;
        service.currentVoiceSpec = voiceSpec;
        // 1 is STATE_PLAYING.
        service.state = 1;
        service.sessionActive = true;
        // Cancels any pending idle teardown first, then makes the service foreground and requests
        // focus before the engine is set up. speakNow comes last and speaks the chunk fields
        // stored above.
        service.cancelIdleTeardown();
        service.ensureForeground();
        service.requestFocus();
        service.ensureVoiceEngine();
        service.speakNow();
    }
}
