package app.melritix;

import android.speech.tts.TextToSpeech;

/** Reports an engine's bind result to the service. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final SpeechService service;
    public TtsInitListener(SpeechService s) { service = s; }
    @Override public void onInit(int status) { service.onTtsInit(status); }
}
