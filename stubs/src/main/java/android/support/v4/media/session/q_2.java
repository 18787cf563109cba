// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** Creates the framework MediaSession that a service publishes. */
public class q_2 {
    public m_2 a;

    public q_2(android.content.Context context) {
        a = new m_2(new android.media.session.MediaSession(context, context.getClass().getSimpleName()));
    }

    public void b(boolean active) {
        a.a.setActive(active);
    }
}
