package app.melritix;

/** A microphone recorder. */
public interface AudioCapture {

    /** Begins a capture session reporting to {@code callback}. */
    void start(CaptureCallback callback);

    /** Stops an in-flight session early. */
    void stop();
}
