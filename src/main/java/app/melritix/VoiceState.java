package app.melritix;

/** Voice input state. */
public enum VoiceState {
        /** Idle. */
        IDLE,
        /** Listening. */
        LISTENING,
        /** Processing. */
        PROCESSING,
    }
