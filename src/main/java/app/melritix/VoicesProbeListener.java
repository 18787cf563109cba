package app.melritix;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the voices cache from the probe engine: each voice with the spec ensureVoiceEngine reads
 * ({@code android:<engine>:<voice>}), its name and language; {@code "[]"} on failure.
 */
public final class VoicesProbeListener implements TextToSpeech.OnInitListener {
    @Override public void onInit(int status) {
        TextToSpeech probe = SpeechService.voicesProbe;
        String json = "[]";
        try {
            if (status == TextToSpeech.SUCCESS && probe != null) {
                JSONArray list = new JSONArray();
                String engine = probe.getDefaultEngine();
                for (Voice v : probe.getVoices()) {
                    list.put(new JSONObject().put("spec", "android:" + engine + ":" + v.getName())
                            .put("name", v.getName()).put("lang", v.getLocale().toLanguageTag()));
                }
                json = list.toString();
            }
        } catch (Exception ignored) { }
        SpeechService.voicesJsonCache = json;
        if (probe != null) probe.shutdown();
        SpeechService.voicesProbe = null;
        SpeechService.voicesProbeRunning = false;
    }
}
