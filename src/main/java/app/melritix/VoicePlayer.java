package app.melritix;

/** The small playback-facing surface the player core needs from the
 *  speech engine. */
public interface VoicePlayer {
    /**
     * Callers check the core's playback state first, e.g. pause only from PLAYING.
     */
    void stopVoice();
    void pauseVoice();
    void resumeVoice();
}
