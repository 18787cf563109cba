// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** Creates the framework MediaSession that a service publishes. */
public class MediaSessionCompat {
    public MediaSessionImpl impl;

    public MediaSessionCompat(android.content.Context context) {
        impl = new MediaSessionImpl(new android.media.session.MediaSession(context, context.getClass().getSimpleName()));
    }

    public void setActive(boolean active) {
        impl.sessionFwk.setActive(active);
    }
}
