package app.melritix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.IMediaControllerCallback;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.MediaSessionImpl;
import android.support.v4.media.session.PlaybackStateCompat;

import compat.ForegroundStarter;
import compat.NotificationBuilder;
import task.runner.DispatchTask;
import app.browser.launch.TaggedHolder;
import platform.PlatformApi;
import style.MediaNotificationStyle;

import java.util.ArrayList;

/**
 * Foreground {@link Service} that reads text chunks aloud with the platform
 * {@link android.speech.tts.TextToSpeech} engine, with a media notification and a media session
 * for transport controls.
 *
 * <p>Utterance ids are {@code dogear-<chunkId>}; failures are reported to {@link #eventSink} as
 * {@code {"t":"error","id":...}}. {@link #enumerateVoicesJson} lists voices through a separate
 * probe {@link TextToSpeech} and caches the result.
 */

public class SpeechService extends Service
        implements VoicePlayer {

    /** Receives the JSON speech events; null until set, events emitted before that are dropped. */
    static volatile EventSink eventSink;

    /** The running instance (set on {@link #onCreate}, cleared on {@link #onDestroy}), or {@code null}. */
    private static volatile SpeechService activeInstance;

    /** The most recent reading title reported (used when the service starts). */
    private static volatile String titleHint = "DogEar";

    /** Cached JSON list of available voices; {@code null} until the probe has filled it in. */
    static volatile String voicesJsonCache = null;

    /** Single in-flight voice-enumeration probe (so concurrent calls don't pile up). */
    static volatile boolean voicesProbeRunning = false;

    /** The probe {@link TextToSpeech} the enumeration listener ({@link VoicesProbeListener}) reads via {@code getVoices()}. */
    static TextToSpeech voicesProbe = null;

    private static final String CHANNEL_ID = "dogear-playback";
    /**
     * Below API 29 this id is passed to startForeground, and every refreshUi notify uses it, so
     * each rebuild replaces the same notification.
     */
    private static final int NOTIF_ID = 4101;
    private static final String PKG = "app.melritix.speech.";
    public static final String ACTION_SPEAK = PKG + "SPEAK";
    public static final String ACTION_PAUSE = PKG + "PAUSE";
    public static final String ACTION_RESUME = PKG + "RESUME";
    public static final String ACTION_STOP_PLAYBACK = PKG + "STOP_PLAYBACK";
    public static final String ACTION_SKIP_CURRENT = PKG + "SKIP_CURRENT";
    public static final String ACTION_SET_TITLE = PKG + "SET_TITLE";
    public static final String ACTION_CTRL_PAUSE = PKG + "CTRL_PAUSE";
    public static final String ACTION_CTRL_RESUME = PKG + "CTRL_RESUME";
    public static final String ACTION_CTRL_NEXT = PKG + "CTRL_NEXT";
    public static final String ACTION_CTRL_PREV = PKG + "CTRL_PREV";
    public static final String ACTION_CTRL_STOP = PKG + "CTRL_STOP";

    // ---- Singleton ----

    /** The running instance, or {@code null} if the service isn't up or is being destroyed. */
    public static SpeechService active() {
        SpeechService s = activeInstance;
        // An instance that is being destroyed is not returned, even while it is still registered.
        return (s != null && !s.destroyed) ? s : null;
    }

    public static void speak(Context context, int id, String text, float rate, String langTag) {
        speak(context, id, text, rate, langTag, null);
    }

    public static void speak(Context context, int id, String text, float rate, String langTag, String voiceSpec) {
        Intent i = new Intent(context, SpeechService.class)
                .setAction(ACTION_SPEAK)
                .putExtra("id", id)
                .putExtra("text", text)
                .putExtra("rate", rate)
                .putExtra("lang", langTag);
        if (voiceSpec != null) i.putExtra("voice", voiceSpec);
        // From API 26 a service started this way must call startForeground soon after; onCreate
        // does so through ensureForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    public static void pausePlayback(Context context) { startControl(context, ACTION_PAUSE); }
    public static void resumePlayback(Context context) { startControl(context, ACTION_RESUME); }
    public static void stopPlayback(Context context) { startControl(context, ACTION_STOP_PLAYBACK); }
    public static void skipCurrent(Context context) { startControl(context, ACTION_SKIP_CURRENT); }
    public static void setNowPlaying(Context context, String title) {
        // A null or empty title leaves the hint unchanged.
        if (title != null && !title.isEmpty()) titleHint = title;
        SpeechService s = activeInstance;
        if (s != null) s.setTitleFromBridge(title);
    }
    private static void startControl(Context context, String action) {
        // With no running instance a control call does nothing, rather than starting the service
        // only to act on an empty state.
        if (active() == null) return;
        startControlIntent(context, new Intent(context, SpeechService.class).setAction(action));
    }
    private static void startControlIntent(Context context, Intent i) {
        // startService can throw IllegalStateException when the app may not start services from
        // the background; the control is then dropped.
        try { context.startService(i); } catch (IllegalStateException ignored) { /* background start blocked; best-effort */ }
    }
    public static void setEventSink(EventSink s) { eventSink = s; }

    /**
     * Starts a probe engine whose init listener fills {@link #voicesJsonCache}. Returns the cached
     * list, or {@code "[]"} while it is not built yet.
     */
    public static String enumerateVoicesJson(Context context) {
        String cached = voicesJsonCache;
        if (cached != null) return cached;
        // Every call before the cache is filled returns "[]", so callers must ask again later.
        // Only one probe is started while the flag is set.
        if (voicesProbeRunning) return "[]";
        voicesProbeRunning = true;
        try {
            voicesProbe = new TextToSpeech(context.getApplicationContext(), new VoicesProbeListener());
        } catch (Exception e) {
            // A failed constructor caches "[]", so later calls return it and never start another
            // probe.
            voicesProbeRunning = false;
            voicesJsonCache = "[]";
        }
        return "[]";
    }

    /** Chunk number from a {@code dogear-<id>} utterance id, or {@code null}. */
    static Integer parseId(String utteranceId) {
        if (utteranceId == null || !utteranceId.startsWith("dogear-")) return null;
        try {
            // Skips the 7 characters of "dogear-". For example, "dogear-42" gives 42 and
            // "dogear--1" gives -1, while "dogear-" or "dogear-x" give null.
            return Integer.parseInt(utteranceId.substring(7));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    TextToSpeech tts;                        // non-final: switchEngine builds one with a different engine package
    boolean ttsReady = false;
    private boolean pendingSpeak = false;    // a chunk waits for TTS init before it is spoken
    int state = STATE_IDLE;                  // user intent (Playing/Paused/Idle)
    boolean sessionActive = false;
    private boolean foregroundStarted = false;
    /** True only while the engine is sounding a chunk; cleared on stop and user pause. */
    boolean chunkSounding = false;

    // Dispatched-chunk state (single outstanding chunk).
    Integer currentId = null;
    String currentText = null;
    float currentRate = 1f;
    String currentLang = null;
    /** The chunk's voice spec — {@code "android-engine:pkg"} or {@code "android:engine:voiceName"}. */
    String currentVoiceSpec = null;

    // The voice name applyDesiredVoice selects on {@link #tts}; null = engine default.
    private String desiredVoiceName = null;
    // The engine package {@link #tts} is bound to (null = the system default engine).
    private String currentEnginePkg = null;

    private String nowTitle = "DogEar";

    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private PowerManager.WakeLock wakeLock;

    /** True when a transient focus loss paused a live chunk, so a later focus gain may resume it.
     *  Cleared in {@link #lightStop} and {@link #userPause}. */
    boolean focusPaused = false;

    /** The shared playback core this service reports to. */
    final PlayerCore core() { return PlayerCoreProvider.get(this); }

    /**
     * This main-looper handler is also the queue for all transport tasks;
     * removeCallbacks(idleTeardown) removes only that runnable.
     */
    private final Handler idleHandler = new Handler(Looper.getMainLooper());
    private final Runnable idleTeardown = new SpeechServiceTask(this, 3);
    private volatile boolean destroyed = false;

    // Stops the current chunk but keeps the TTS engine, MediaSession and notification warm,
    // so the next chunk's speak() doesn't pay the startup cost again.
    final void lightStop() {
        chunkSounding = false;
        if (ttsReady && tts != null) {
            try { tts.stop(); } catch (Exception ignored) { /* engine may not be initialized */ }
        }
        // Unlike userPause, the held chunk is cleared here, so a later resumeChunk only logs and
        // does nothing.
        currentId = null;
        currentText = null;
        // Playing becomes Paused; Idle stays Idle.
        if (state == STATE_PLAYING) state = STATE_PAUSED;
        focusPaused = false;
        releaseWakeLock();
        refreshUi();
        // Re-arm the deferred teardown for when no further chunk arrives.
        idleHandler.removeCallbacks(idleTeardown);
        // 60_000 ms is 60 s. Removing the old callback first keeps at most one teardown pending;
        // resumeChunk cancels it.
        idleHandler.postDelayed(idleTeardown, 60_000L);
    }

    final void cancelIdleTeardown() {
        idleHandler.removeCallbacks(idleTeardown);
    }

    /** Full stop: releases focus, wake lock and the foreground notification, then stops the service. */
    final void teardown() {
        cancelIdleTeardown();
        if (ttsReady && tts != null) {
            try { tts.stop(); } catch (Exception ignored) { /* engine may not be initialized */ }
        }
        currentId = null;
        currentText = null;
        state = STATE_IDLE;
        sessionActive = false;
        focusPaused = false;
        abandonFocus();
        releaseWakeLock();
        if (mediaSession != null) mediaSession.setActive(false);
        // The flag is reset so that a later ensureForeground promotes the service again instead of
        // only refreshing.
        if (foregroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            foregroundStarted = false;
        }
        stopSelf();
    }

    /** Called by the init listener when an engine has bound (successfully or not). */
    private TextToSpeech.OnInitListener ttsInitListener;

    /** Create a {@link TextToSpeech}. {@code enginePkg} null or empty ⇒ the system default
     *  engine; otherwise bind that engine package. Both use {@link #ttsInitListener}. */
    private TextToSpeech newTts(String enginePkg) {
        if (enginePkg == null || enginePkg.isEmpty()) {
            return new TextToSpeech(getApplicationContext(), ttsInitListener);
        }
        return new TextToSpeech(getApplicationContext(), ttsInitListener, enginePkg);
    }

    /** Replaces {@link #tts} with an engine bound to {@code enginePkg}, falling back to the default engine. */
    private void switchEngine(String enginePkg) {
        TextToSpeech previous = tts;
        // ttsReady goes false and pendingSpeak true before the new engine is built, so speakNow
        // defers and onTtsInit speaks the held chunk once the replacement engine has bound.
        ttsReady = false;
        pendingSpeak = true;
        try {
            tts = newTts(enginePkg);
            // The package is recorded only after construction succeeds; if the fallback to the
            // default engine is used, null is recorded, and if both fail tts stays null and
            // onTtsInit returns early.
            currentEnginePkg = enginePkg;
        } catch (Exception e) {
            try {
                tts = newTts(null);
                currentEnginePkg = null;
            } catch (Exception e1) {
                tts = null;
            }
        }
        // The old engine is stopped and shut down only after tts points at its replacement.
        if (previous != null && previous != tts) {
            try { previous.stop(); } catch (Exception ignored) { /* best-effort */ }
            try { previous.shutdown(); } catch (Exception ignored) { /* best-effort */ }
        }
    }

    /** Parses {@link #currentVoiceSpec} into the engine package and voice name, switching engine if needed. */
    final void ensureVoiceEngine() {
        // Reset for every chunk so an earlier chunk's voice name never carries over; the engine,
        // by contrast, is kept.
        desiredVoiceName = null;
        String spec = currentVoiceSpec;
        if (spec == null) return;
        String enginePkg;
        // Examples: "android-engine:pkg.a" gives engine pkg.a and no voice; "android:pkg.a:voiceA"
        // gives engine pkg.a and voice voiceA; "android:voiceA" gives voiceA on the current
        // engine.
        if (spec.startsWith("android-engine:")) {
            enginePkg = spec.substring(15);
        } else if (spec.startsWith("android:")) {
            String rest = spec.substring(8);
            int sep = rest.indexOf(':');
            if (sep > 0) {
                enginePkg = rest.substring(0, sep);
                desiredVoiceName = rest.substring(sep + 1);
            } else {
                if (!rest.isEmpty()) desiredVoiceName = rest;
                enginePkg = null;
            }
        } else {
            // An unrecognised spec leaves the voice cleared and the engine as it is.
            return;
        }
        if (desiredVoiceName != null && desiredVoiceName.isEmpty()) desiredVoiceName = null;
        // The engine is switched only when a non-empty package differs from the bound one; a spec
        // without a package never returns to the system default engine.
        if (enginePkg != null && !enginePkg.isEmpty() && !enginePkg.equals(currentEnginePkg)) {
            switchEngine(enginePkg);
        }
    }

    final void onTtsInit(int status) {
        TextToSpeech engine = tts;
        if (engine == null) return;
        // On failure the held chunk is reported as an error and dropped, but pendingSpeak is left
        // as it is.
        ttsReady = status == TextToSpeech.SUCCESS;
        if (ttsReady) {
            // The progress listener is set on every successful init because the engine may be a
            // new instance built by switchEngine.
            engine.setOnUtteranceProgressListener(new UtteranceListener(this));
            applyDesiredVoice();
            if (pendingSpeak && currentId != null) {
                pendingSpeak = false;
                speakNow();
            }
        } else if (currentId != null) {
            int failedId = currentId;
            currentId = null;
            emit("{\"t\":\"error\",\"id\":" + failedId + "}");
        }
    }

    final void emit(String json) {
        EventSink sink = eventSink;
        if (sink != null) sink.onSpeechEvent(json);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activeInstance = this;
        nowTitle = titleHint;
        createChannel();
        // Promotion comes first so that a startForegroundService start can meet its
        // startForeground deadline. If it is refused, foregroundStarted stays false and refreshUi
        // does nothing until a later ensureForeground succeeds.
        try { ensureForeground(); } catch (Exception ignored) { /* foreground start may be refused */ }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dogear:reading");
            // Not reference counted: one release frees the lock however many chunks acquired it.
            wakeLock.setReferenceCounted(false);
        }

        mediaSession = new MediaSessionCompat(this);
        // Media-session transport routes to the same core as the notification actions.
        mediaSession.impl.setCallback(new MediaSessionCallback(this), new Handler());
        core().attachSpeech(this);

        // The listener must exist before the first newTts call, because newTts passes
        // ttsInitListener to the engine; an engine built with a null listener would never reach
        // onTtsInit, and its chunks would wait forever.
        ttsInitListener = new TtsInitListener(this);
        tts = newTts(null);   // the system default engine
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = PlatformApi.newPlaybackChannel();
                PlatformApi.prepareChannel(channel);
                PlatformApi.finishChannel(channel);
                nm.createNotificationChannel(channel);
            }
        }
    }

    final void ensureForeground() {
        // Repeated calls only refresh the notification and the session.
        if (foregroundStarted) {
            refreshUi();
            return;
        }
        Notification notification = buildNotification();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundStarter.startForegroundApi34(this, notification);
        } else if (sdk >= Build.VERSION_CODES.Q) {
            ForegroundStarter.startForegroundApi29(this, notification);
        } else {
            startForeground(NOTIF_ID, notification);
        }
        foregroundStarted = true;
        if (mediaSession != null) mediaSession.setActive(true);
        refreshUi();
    }

    private Notification buildNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean playing = state == STATE_PLAYING;
        NotificationBuilder builder = new NotificationBuilder(this, CHANNEL_ID);
        builder.notification.icon = R.drawable.ic_stat_reading;
        builder.contentTitle = NotificationBuilder.limitText(nowTitle);
        builder.contentText = NotificationBuilder.limitText(playing ? "Reading aloud" : "Paused");
        builder.contentIntent = contentIntent;
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.category = Notification.CATEGORY_TRANSPORT;
        Notification notification = builder.notification;
        // Ongoing only while playing, so a paused notification can be dismissed.
        if (playing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        }
        builder.color = 0xFF081322;
        builder.addAction(android.R.drawable.ic_media_previous, controlIntent(ACTION_CTRL_PREV, 1), "Previous chunk");
        builder.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                controlIntent(playing ? ACTION_CTRL_PAUSE : ACTION_CTRL_RESUME, 2), playing ? "Pause" : "Resume");
        builder.addAction(android.R.drawable.ic_media_next, controlIntent(ACTION_CTRL_NEXT, 3), "Next chunk");
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, controlIntent(ACTION_CTRL_STOP, 4), "Stop");
        if (mediaSession != null) {
            MediaNotificationStyle style = new MediaNotificationStyle();
            style.sessionToken = mediaSession.impl.sessionToken;
            // Indices 0, 1, 2 are the first three actions added: previous, pause/resume and next.
            // Stop appears only in the expanded view.
            style.compactActions = new int[]{0, 1, 2};
            builder.setStyle(style);
        }
        return builder.build();
    }

    /** Re-posts the notification and pushes playback state and metadata to the media session. */
    private void refreshUi() {
        // Nothing is posted until the service has been promoted, so a refused promotion never
        // shows a plain notification.
        if (!foregroundStarted) return;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIF_ID, buildNotification());
        if (mediaSession == null) return;

        int sessionState = state == STATE_PLAYING ? PlaybackState.STATE_PLAYING
                : state == STATE_PAUSED ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_STOPPED;
        ArrayList customActions = new ArrayList<>();
        // Position -1 means unknown, speed 1.0, and the elapsed-realtime clock is the update time.
        long now = SystemClock.elapsedRealtime();
        PlaybackStateCompat playback = new PlaybackStateCompat(sessionState, -1L, 0L, 1.0f,
                PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_PLAY_PAUSE,
                0, null, now, customActions, -1L, null);
        MediaSessionImpl impl = mediaSession.impl;
        impl.playbackState = playback;
        synchronized (impl.lock) {
            // Each beginBroadcast is matched by finishBroadcast, and a RemoteException from one
            // controller is caught inside the loop so the rest are still told.
            for (int i = impl.extraControllerCallbacks.beginBroadcast() - 1; i >= 0; i--) {
                IMediaControllerCallback callback =
                        (IMediaControllerCallback) impl.extraControllerCallbacks.getBroadcastItem(i);
                try {
                    callback.onPlaybackStateChanged(playback);
                } catch (RemoteException ignored) { /* controller gone */ }
            }
            impl.extraControllerCallbacks.finishBroadcast();
        }
        // The framework state is built once and stored on the compat object, so later calls reuse
        // it.
        if (playback.stateFwk == null) {
            PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
            stateBuilder.setState(playback.state, playback.position, playback.speed, playback.updateTime);
            stateBuilder.setBufferedPosition(playback.bufferedPosition);
            stateBuilder.setActions(playback.actions);
            stateBuilder.setErrorMessage(playback.errorMessage);
            for (PlaybackStateCompat.CustomAction action : playback.customActions) {
                PlaybackState.CustomAction.Builder actionBuilder =
                        new PlaybackState.CustomAction.Builder(action.action, action.name, action.icon);
                actionBuilder.setExtras(action.extras);
                stateBuilder.addCustomAction(actionBuilder.build());
            }
            stateBuilder.setActiveQueueItemId(playback.activeItemId);
            stateBuilder.setExtras(playback.extras);
            playback.stateFwk = stateBuilder.build();
        }
        impl.sessionFwk.setPlaybackState(playback.stateFwk);

        TaggedHolder metaBuilder = new TaggedHolder();
        metaBuilder.putString("android.media.metadata.TITLE", nowTitle);
        metaBuilder.putString("android.media.metadata.ARTIST", "DogEar");
        MediaMetadataCompat metadata = new MediaMetadataCompat((Bundle) metaBuilder.value);
        impl.metadata = metadata;
        if (metadata.metadataFwk == null) {
            MediaMetadata.Builder builder = new MediaMetadata.Builder();
            Bundle values = metadata.bundle;
            for (String key : values.keySet()) {
                // The key's declared type chooses the setter: 0 long, 1 text, 2 bitmap, 3 rating.
                // Undeclared keys are typed by their value, a null value is put as text, and any
                // other type is skipped.
                Integer type = MediaMetadataCompat.METADATA_KEYS_TYPE.get(key);
                if (type == null) type = -1;
                switch (type) {
                    case 0:
                        builder.putLong(key, values.getLong(key, 0L));
                        break;
                    case 1:
                        builder.putText(key, values.getCharSequence(key));
                        break;
                    case 2:
                        builder.putBitmap(key, (Bitmap) values.getParcelable(key));
                        break;
                    case 3:
                        builder.putRating(key, (Rating) values.getParcelable(key));
                        break;
                    default: {
                        Object value = values.get(key);
                        if (value == null || value instanceof CharSequence) {
                            builder.putText(key, (CharSequence) value);
                        } else if (value instanceof Long) {
                            builder.putLong(key, (Long) value);
                        } else if (value instanceof Bitmap) {
                            builder.putBitmap(key, (Bitmap) value);
                        } else if (value instanceof Rating) {
                            builder.putRating(key, (Rating) value);
                        }
                        break;
                    }
                }
            }
            metadata.metadataFwk = builder.build();
        }
        impl.sessionFwk.setMetadata(metadata.metadataFwk);
    }

    /** Stops and shuts down the TTS engine and drops it. */
    private void teardownTts() {
        if (tts != null) {
            try { tts.stop(); } catch (Exception ignored) { /* engine may not be initialized */ }
            try { tts.shutdown(); } catch (Exception ignored) { /* engine may not be initialized */ }
            tts = null;
            ttsReady = false;
        }
    }

    @Override
    public void onDestroy() {
        // Set first so that active() returns null and speakChunk re-sends the chunk as an intent
        // during and after destruction.
        destroyed = true;
        // Cleared only if this instance is still registered, so a newer instance is never
        // unregistered.
        if (activeInstance == this) activeInstance = null;
        // Unhook from the core before teardown so a late event can't drive this instance.
        core().detachSpeech(this);
        teardownTts();
        if (mediaSession != null) {
            mediaSession.setActive(false);
            // Release the underlying framework session.
            MediaSessionImpl impl = mediaSession.impl;
            impl.extraControllerCallbacks.kill();
            // Only on API 27 is the framework session's callback handler emptied by reflection; a
            // failure is logged and the release continues.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                // API 27: clear the framework session's callback handler.
                try {
                    java.lang.reflect.Field cbField = impl.sessionFwk.getClass().getDeclaredField("mCallback");
                    cbField.setAccessible(true);
                    Handler cbHandler = (Handler) cbField.get(impl.sessionFwk);
                    if (cbHandler != null) cbHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) {
                    android.util.Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e);
                }
            }
            impl.sessionFwk.setCallback(null);
            impl.callbackRef.callback.set(null);
            impl.sessionFwk.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one with no action is ignored. START_NOT_STICKY means the service is
        // not restarted after it is killed.
        if (intent == null || intent.getAction() == null) return START_NOT_STICKY;
        switch (intent.getAction()) {
            case ACTION_SPEAK:
                // A missing id arrives as -1, which becomes the utterance id "dogear--1".
                speakChunk(intent.getIntExtra("id", -1),
                        intent.getStringExtra("text"),
                        intent.getFloatExtra("rate", 1.0f),
                        intent.getStringExtra("lang"),
                        intent.getStringExtra("voice"));
                break;
            case ACTION_PAUSE:
                core().pause(ActionSource.PAGE);
                break;
            case ACTION_RESUME:
                core().resume(ActionSource.PAGE);
                break;
            case ACTION_STOP_PLAYBACK:
                stopVoice();
                break;
            case ACTION_SKIP_CURRENT:
                skipChunk();
                break;
            case ACTION_SET_TITLE:
                applyTitle(intent.getStringExtra("title"));
                break;
            // Notification transport buttons.
            case ACTION_CTRL_NEXT:
                core().next(ActionSource.MEDIA);
                break;
            case ACTION_CTRL_PREV:
                core().prev(ActionSource.MEDIA);
                break;
            case ACTION_CTRL_STOP:
                core().stop(ActionSource.MEDIA);
                break;
            case ACTION_CTRL_PAUSE:
                core().pause(ActionSource.MEDIA);
                break;
            case ACTION_CTRL_RESUME:
                core().resume(ActionSource.MEDIA);
                break;
        }
        // Anything but SPEAK with no active session stops the service again.
        if (!ACTION_SPEAK.equals(intent.getAction()) && !sessionActive) stopSelf();
        return START_NOT_STICKY;
    }

    // ---- Transport ----
    public void speakChunk(int id, String text, float rate, String lang) {
        speakChunk(id, text, rate, lang, null);
    }

    public void speakChunk(int id, String text, float rate, String lang, String voiceSpec) {
        // A destroyed instance hands the chunk on through ACTION_SPEAK instead of dropping it.
        if (destroyed) {
            // ACTION_SPEAK starts a fresh service instance to take the chunk.
            speak(getApplicationContext(), id, text, rate, lang, voiceSpec);
            return;
        }
        // Posted to the main looper so that chunk state changes on the same thread as the core's
        // pause, resume and stop tasks.
        idleHandler.post(new SpeakRequest(this, id, text, rate, lang, voiceSpec));
    }

    /**
     * Selects the engine voice whose {@link Voice#getName()} equals {@link #desiredVoiceName};
     * otherwise the engine default stays. Errors are ignored so speech never breaks on a missing voice.
     */
    private void applyDesiredVoice() {
        if (tts == null || desiredVoiceName == null) return;
        try {
            java.util.Set<Voice> vs = tts.getVoices();
            if (vs == null) return;
            for (Voice vo : vs) {
                if (vo != null && desiredVoiceName.equals(vo.getName())) {
                    tts.setVoice(vo);
                    return;
                }
            }
        } catch (Exception ignored) { /* engine pre-init / voice vanished — keep the default voice */ }
    }

    final void speakNow() {
        if (currentId == null || currentText == null) return;
        if (!ttsReady) {
            // Spoken from onTtsInit once the engine is ready.
            pendingSpeak = true;
            return;
        }
        // Adopt the chunk's language (a BCP-47 tag) when the engine has it.
        try {
            if (currentLang != null) {
                java.util.Locale target = java.util.Locale.forLanguageTag(currentLang);
                // isLanguageAvailable returns a negative code when the language is missing or
                // unsupported; the engine's current language then stays.
                if (tts.isLanguageAvailable(target) >= 0) tts.setLanguage(target);
            }
        } catch (Exception ignored) { /* engine may be mid-bind */ }
        // The voice is applied after the language so that a named voice wins over the one the
        // language would select.
        applyDesiredVoice();
        try { tts.setSpeechRate(currentRate); } catch (Exception ignored) { /* engine mid-bind */ }
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        try { tts.setAudioAttributes(attrs); } catch (Exception ignored) { /* engine mid-bind */ }
        // The lock is held for 10 * 60 * 1000 = 600,000 ms (10 minutes), so it still expires if no
        // stop releases it.
        acquireWakeLock();
        String utteranceId = "dogear-" + currentId;
        // QUEUE_FLUSH drops anything still queued, which keeps a single outstanding utterance.
        int r = tts.speak(currentText, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        // A rejected chunk is cleared, its wake lock let go, and reported, so a later resume will
        // not replay it.
        if (r == TextToSpeech.ERROR) {
            int failedId = currentId;
            currentId = null;
            releaseWakeLock();
            emit("{\"t\":\"error\",\"id\":" + failedId + "}");
        }
        refreshUi();
    }

    /** Applies the reading title shown in the notification and media session. */
    public final void applyTitle(String title) {
        if (title != null && !title.isEmpty()) nowTitle = title;
        refreshUi();
    }

    final void resumeChunk() {
        if (currentId == null) {
            android.util.Log.w("DogEarSpeech", "resumeChunk: nothing held (state=" + state + ") — resume is a no-op");
            return;
        }
        // Already sounding this chunk: just publish Playing, no re-speak.
        if (chunkSounding) { state = STATE_PLAYING; refreshUi(); return; }
        // Re-speak the held chunk.
        state = STATE_PLAYING;
        focusPaused = false;
        cancelIdleTeardown();
        // Focus is requested before audio starts; resuming also cancels the pending idle teardown.
        requestFocus();                          // regain focus before producing audio
        speakNow();
        refreshUi();
    }

    final void skipChunk() {
        // Stops only the current utterance; service, state and notification stay as they are.
        if (ttsReady && tts != null) {
            try { tts.stop(); } catch (Exception ignored) { /* engine mid-bind */ }
        }
    }

    public void stopFromBridge() { idleHandler.post(new SpeechServiceTask(this, 6)); }
    public void skipFromBridge() { idleHandler.post(new SpeechServiceTask(this, 7)); }
    public void setTitleFromBridge(String title) {
        idleHandler.post(new DispatchTask(this, title, 11, false));
    }
    public void pauseFromBridge() { idleHandler.post(new SpeechServiceTask(this, 4)); }
    public void resumeFromBridge() { idleHandler.post(new SpeechServiceTask(this, 5)); }

    // VoicePlayer — routed onto the main looper so the core's decisions stay
    // single-threaded with onStartCommand/speakChunk.
    @Override public void pauseVoice() { idleHandler.post(new SpeechServiceTask(this, 0)); }
    @Override public void resumeVoice() { idleHandler.post(new SpeechServiceTask(this, 1)); }
    @Override public void stopVoice() { idleHandler.post(new SpeechServiceTask(this, 2)); }

    final void userPause() {
        // Stops the engine but keeps currentId/currentText so resumeChunk can re-speak the held chunk.
        chunkSounding = false;
        if (ttsReady && tts != null) {
            try { tts.stop(); } catch (Exception ignored) { /* engine mid-bind */ }
        }
        if (state == STATE_PLAYING) state = STATE_PAUSED;
        focusPaused = false;
        releaseWakeLock();
        refreshUi();
    }

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    final void requestFocus() {
        if (audioManager == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception ignored) { /* best-effort focus */ }
    }

    private void abandonFocus() {
        if (audioManager == null) return;
        try {
            // Below API 26, or when no request was recorded, focus is abandoned through the
            // listener form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception ignored) { /* best-effort */ }
    }

    final void acquireWakeLock() {
        if (wakeLock == null) return;
        try { wakeLock.acquire(10 * 60 * 1000L); } catch (Exception ignored) { /* best-effort */ }
    }

    final void releaseWakeLock() {
        if (wakeLock == null) return;
        try { if (wakeLock.isHeld()) wakeLock.release(); } catch (Exception ignored) { /* best-effort */ }
    }

    private PendingIntent controlIntent(String action, int reqCode) {
        Intent i = new Intent(this, SpeechService.class).setAction(action);
        // Distinct request codes per button. FLAG_IMMUTABLE gives the explicit mutability that API
        // 31 and later require.
        return PendingIntent.getService(this, reqCode, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
