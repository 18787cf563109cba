/*
 * Builds the notification channel used while reading aloud in three static steps on one channel
 * object. The steps create it at low importance, set its description and turn off its launcher
 * badge.
 */
package platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The read-aloud notification channel, of low importance so it makes no sound. */
public final class PlatformApi {
    private PlatformApi() {
    }

    public static NotificationChannel newPlaybackChannel() {
        return new NotificationChannel("dogear-playback", "Reading aloud", NotificationManager.IMPORTANCE_LOW);
    }

    public static void prepareChannel(NotificationChannel channel) {
        channel.setDescription("Controls for the document being read aloud");
    }

    public static void finishChannel(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
