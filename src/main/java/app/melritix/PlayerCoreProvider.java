/*
 * Creates one shared PlayerCore on first request, backed by a marks file in app storage, a
 * main-thread Handler poster, microphone capture and the wall clock.
 */
package app.melritix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.browser.launch.TaggedHolder;
import time.WallClock;

public final class PlayerCoreProvider {

    private static volatile PlayerCore instance;

    private PlayerCoreProvider() {
    }

    public static PlayerCore get(Context context) {
        // Fast path: once built, the volatile field is read without locking.
        PlayerCore held = instance;
        if (held != null) return held;
        synchronized (PlayerCoreProvider.class) {
            // The second check under the lock keeps two racing first callers from building two
            // cores.
            if (instance == null) {
                // The application context is used, so no activity is kept alive by the singleton.
                Context app = context.getApplicationContext();
                MarksStore store = new MarksStore(
                        MarksStore.fileStorage(
                                new File(app.getFilesDir(), "dogear-marks.json")));
                instance = new PlayerCore(store, new VoiceCapture(app),
                        new TaggedHolder(21, new Handler(Looper.getMainLooper())),
                        new WallClock());
            }
            return instance;
        }
    }
}
