/*
 * Playback phases; the stop and play tasks treat NONE and STOPPED alike.
 */
package app.melritix;

/** Playback phase. */
public enum PlaybackState {
        NONE,
        PLAYING,
        PAUSED,
        STOPPED,
    }
