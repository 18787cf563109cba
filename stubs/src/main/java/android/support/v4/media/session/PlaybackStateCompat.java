// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

/** A playback state; {@link #stateFwk} is the framework state built from it on first use. */
public class PlaybackStateCompat {
    public int state;
    public long position;
    public long bufferedPosition;
    public float speed;
    public long actions;
    public CharSequence errorMessage;
    public long updateTime;
    public java.util.List<CustomAction> customActions;
    public long activeItemId;
    public android.os.Bundle extras;
    public android.media.session.PlaybackState stateFwk;

    public PlaybackStateCompat(int state, long position, long bufferedPosition, float speed, long actions, int errorCode, CharSequence errorMessage, long updateTime, java.util.List<CustomAction> customActions, long activeItemId, android.os.Bundle extras) {
        this.state = state;
        this.position = position;
        this.bufferedPosition = bufferedPosition;
        this.speed = speed;
        this.actions = actions;
        // errorCode is dropped here, unlike the support library's PlaybackStateCompat, which keeps
        // it and returns it from getErrorCode.
        this.errorMessage = errorMessage;
        this.updateTime = updateTime;
        this.customActions = customActions;
        this.activeItemId = activeItemId;
        this.extras = extras;
    }

    public static class CustomAction {
        public String action;
        public CharSequence name;
        public int icon;
        public android.os.Bundle extras;
    }
}
