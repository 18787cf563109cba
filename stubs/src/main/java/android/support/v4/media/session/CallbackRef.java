// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** Holds the callback set on a session. */
public class CallbackRef {
    public java.util.concurrent.atomic.AtomicReference callback = new java.util.concurrent.atomic.AtomicReference();
}
