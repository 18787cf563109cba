package app.melritix;

/**
 * Receives the JSON speech events of {@link SpeechService}.
 */
public interface EventSink {
    void onSpeechEvent(String json);
}
