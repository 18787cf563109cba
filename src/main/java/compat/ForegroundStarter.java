package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Promotes a service to the foreground as media playback, under notification id 4101. */
public final class ForegroundStarter {
    private ForegroundStarter() {
    }

    public static void startForegroundApi34(Service service, Notification notification) {
        startForegroundApi29(service, notification);
    }

    public static void startForegroundApi29(Service service, Notification notification) {
        service.startForeground(4101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
