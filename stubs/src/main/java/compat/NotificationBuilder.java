// Stand-in for the AndroidX core compatibility helpers.
package compat;

import android.app.Notification;
import android.app.PendingIntent;

/** Collects a notification's parts and builds a framework Notification with its actions and style. */
public class NotificationBuilder {
    private final android.content.Context context;
    private final String channelId;
    private final java.util.ArrayList<Notification.Action> actions = new java.util.ArrayList<>();
    private style.MediaNotificationStyle style;
    public Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int visibility;
    public String category;
    public int color;

    public NotificationBuilder(android.content.Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitText(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void addAction(int icon, PendingIntent intent, CharSequence title) {
        actions.add(new Notification.Action.Builder(android.graphics.drawable.Icon.createWithResource(context, icon), title, intent).build());
    }

    public void setStyle(style.MediaNotificationStyle style) {
        this.style = style;
    }

    public Notification build() {
        // Uses the channel constructor on every API level, unlike NotificationCompat, which falls
        // back to the builder without a channel below API 26.
        Notification.Builder b = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).setVisibility(visibility).setCategory(category).setColor(color)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        for (Notification.Action action : actions) b.addAction(action);
        if (style != null) {
            b.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(style.compactActions)
                    .setMediaSession((android.media.session.MediaSession.Token) style.sessionToken));
        }
        return b.build();
    }
}
