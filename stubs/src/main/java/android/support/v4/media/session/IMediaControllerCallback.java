// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

public interface IMediaControllerCallback {
    void onPlaybackStateChanged(PlaybackStateCompat state) throws android.os.RemoteException;
}
