package app.melritix;

import android.media.AudioManager;

/**
 * A short loss pauses the sounding chunk and keeps it, regaining focus resumes it; a lasting loss
 * pauses through the core.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final SpeechService service;
    public AudioFocusListener(SpeechService s) { service = s; }
    @Override public void onAudioFocusChange(int change) {
        switch (change) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (service.chunkSounding) {
                    service.chunkSounding = false;
                    if (service.tts != null) service.tts.stop();
                    service.focusPaused = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (service.focusPaused) service.resumeChunk();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                service.core().focusLost();
                break;
        }
    }
}
