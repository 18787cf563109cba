// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** Wraps a framework MediaSession: {@link #sessionToken} is its token, {@link #extraControllerCallbacks} the compat controllers. */
public class MediaSessionImpl {
    public android.media.session.MediaSession sessionFwk;
    public CallbackRef callbackRef = new CallbackRef();
    public Object sessionToken;
    public Object lock = new Object();
    public android.os.RemoteCallbackList extraControllerCallbacks = new android.os.RemoteCallbackList();
    public PlaybackStateCompat playbackState;
    public android.support.v4.media.MediaMetadataCompat metadata;

    public MediaSessionImpl(android.media.session.MediaSession session) {
        sessionFwk = session;
        sessionToken = session.getSessionToken();
    }

    public void setCallback(android.media.session.MediaSession.Callback callback, android.os.Handler handler) {
        callbackRef.callback.set(callback);
        sessionFwk.setCallback(callback, handler);
    }
}
