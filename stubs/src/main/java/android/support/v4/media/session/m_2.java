// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** Wraps a framework MediaSession: {@link #c} is its token, {@link #e} the compat controllers. */
public class m_2 {
    public android.media.session.MediaSession a;
    public CallbackRef b = new CallbackRef();
    public Object c;
    public Object d = new Object();
    public android.os.RemoteCallbackList e = new android.os.RemoteCallbackList();
    public PlaybackStateCompat f;
    public android.support.v4.media.MediaMetadataCompat g;

    public m_2(android.media.session.MediaSession session) {
        a = session;
        c = session.getSessionToken();
    }

    public void c(android.media.session.MediaSession.Callback callback, android.os.Handler handler) {
        b.f.set(callback);
        a.setCallback(callback, handler);
    }
}
