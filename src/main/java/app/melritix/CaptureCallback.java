package app.melritix;

/** Receives the outcome of an {@link AudioCapture} session. */
public interface CaptureCallback {
}
