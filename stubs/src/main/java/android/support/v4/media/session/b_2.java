// Stand-in for the media-compat support library (session and metadata types).
package android.support.v4.media.session;

public interface b_2 {
    void d(PlaybackStateCompat state) throws android.os.RemoteException;
}
