// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** A playback state; {@link #l} is the framework state built from it on first use. */
public class PlaybackStateCompat {
    public int a;
    public long b;
    public long c;
    public float d;
    public long e;
    public CharSequence g;
    public long h;
    public java.util.List i;
    public long j;
    public android.os.Bundle k;
    public android.media.session.PlaybackState l;

    public PlaybackStateCompat(int state, long position, long buffered, float speed, long actions, int errorCode, CharSequence errorMessage, long updateTime, java.util.List customActions, long activeItemId, android.os.Bundle extras) {
        a = state;
        b = position;
        c = buffered;
        d = speed;
        e = actions;
        g = errorMessage;
        h = updateTime;
        i = customActions;
        j = activeItemId;
        k = extras;
    }

    public static class CustomAction {
        public String a;
        public CharSequence b;
        public int c;
        public android.os.Bundle d;
    }
}
