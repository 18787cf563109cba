/*
 * Exercises the speech service from the page's request to the engine and back. Tests begin with
 * reading, which opens a document, asks the bridge to speak chunk 2, starts the service with the
 * intent the app sent, and completes the TextToSpeech init by hand. Each test then checks what the
 * shadow engine spoke, the foreground notification with id 4101, and the start, done, error, state
 * and control events the page got. Notification actions and media session callbacks are driven
 * directly to show they reach the core.
 */
package app.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.media.session.MediaSessionCompat;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /** The page opens a document and speaks chunk 2; the service starts and its engine binds. */
    static SpeechService reading(Reader r, String voice) {
        r.open("doc", "Moby", 10, 0);
        r.bridge.speak(2, "Call me Ishmael.", 1.0f, "en-US", voice);
        SpeechService service = r.startService();
        Reader.idle();
        // Init success lets the waiting chunk be spoken; the idle that follows runs what the
        // service posts in response.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Reader.idle();
        return service;
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) Reader.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(4101);
    }

    @Test
    public void speakReadsAloudInTheForeground() throws Exception {
        Reader r = new Reader();
        SpeechService service = reading(r, null);
        assertEquals("Call me Ishmael.", shadowOf(service.tts).getLastSpokenText());
        assertEquals(4101, shadowOf(service).getLastForegroundNotificationId());
        Notification n = notification();
        assertEquals("Reading aloud", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(4, n.actions.length);
        // Start and done for chunk 2 are already there after reading, without any progress call
        // from the test.
        assertEquals(2, r.last("start").optInt("id"));
        assertEquals(2, r.last("done").optInt("id"));
        // The utterance id is "dogear-" plus the chunk id, so this error is reported against chunk
        // 2.
        shadowOf(service.tts).getUtteranceProgressListener().onError("dogear-2");
        assertEquals(2, r.last("error").optInt("id"));
        // Speaking chunk 2 also makes it the document's stored position, although the document was
        // opened at chunk 0.
        assertEquals(2, new JSONObject(r.bridge.marks("doc")).getJSONObject("position").getInt("chunk"));
        assertEquals("playing", r.last("state").optString("playback"));

        r.bridge.setTitle("Moby Dick");
        Reader.idle();
        // A title change from the page reaches the notification title as well as the bar.
        assertEquals("Moby Dick", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aVoiceSpecPicksEngineAndVoiceAndAFailedInitReportsError() throws Exception {
        ShadowTextToSpeech.addVoice(new Voice("voiceA", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        Reader r = new Reader();
        // The spec names voiceA last; that voice was added to the shadow engine above and becomes
        // the current voice.
        SpeechService service = reading(r, "android:com.example.tts:voiceA");
        assertEquals("voiceA", shadowOf(service.tts).getCurrentVoice().getName());
        assertEquals("Call me Ishmael.", shadowOf(service.tts).getLastSpokenText());

        // A new Reader clears the live service instance, so this speak starts a fresh service
        // whose init then fails.
        Reader failed = new Reader();
        failed.bridge.speak(3, "Chapter two.", 1.0f, "en-US", null);
        failed.startService();
        Reader.idle();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        Reader.idle();
        // A failed init reports an error against the chunk that was waiting, 3.
        assertEquals(3, failed.last("error").optInt("id"));
    }

    private static void send(SpeechService service, Notification n, int action) {
        // Sends the intent saved in the action's PendingIntent straight to onStartCommand, as a
        // tap on that action would.
        service.onStartCommand(shadowOf(n.actions[action].actionIntent).getSavedIntent(), 0, 3);
        Reader.idle();
    }

    @Test
    public void notificationAndMediaSessionControlsActThroughTheCore() throws Exception {
        Reader r = new Reader();
        SpeechService service = reading(r, null);
        // Action 0 is prev, 1 is pause or resume, 2 is next.
        send(service, notification(), 0);
        assertEquals("prev", r.last("control").optString("action"));
        send(service, notification(), 2);
        assertEquals("next", r.last("control").optString("action"));
        send(service, notification(), 1);
        assertEquals("pause", r.last("control").optString("action"));
        // After a pause the middle action's title becomes Resume.
        assertEquals("Resume", notification().actions[1].title.toString());
        Field f = SpeechService.class.getDeclaredField("mediaSession");
        f.setAccessible(true);
        // State 2 is PlaybackState.STATE_PAUSED, so the media session follows the notification's
        // pause.
        assertEquals(2, ((MediaSessionCompat) f.get(service)).impl.playbackState.stateFwk.getState());
        // The framework callback is taken from the compat session's internals so the test can call
        // it as the system would.
        MediaSession.Callback callback = (MediaSession.Callback) ((MediaSessionCompat) f.get(service)).impl.callbackRef.callback.get();
        callback.onPlay();
        Reader.idle();
        assertEquals("resume", r.last("control").optString("action"));
        callback.onSkipToNext();
        Reader.idle();
        assertEquals("next", r.last("control").optString("action"));
        callback.onStop();
        Reader.idle();
        assertEquals("stop", r.last("control").optString("action"));
        assertEquals("stopped", r.last("state").optString("playback"));
    }

    @Test
    public void pageTransportIsNotEchoed() throws Exception {
        Reader r = new Reader();
        SpeechService service = reading(r, null);
        // Transport calls from the page change the playback state but send no control event back
        // to the page.
        r.bridge.pause();
        Reader.idle();
        assertEquals("paused", r.last("state").optString("playback"));
        assertTrue(shadowOf(service.tts).isStopped());
        r.bridge.resume();
        Reader.idle();
        assertEquals("playing", r.last("state").optString("playback"));
        r.bridge.stop();
        Reader.idle();
        assertEquals("stopped", r.last("state").optString("playback"));
        assertNull(r.last("control"));
        assertNull(service.currentId);
    }

    @Test
    public void audioFocusPausesAndResumesTheChunk() throws Exception {
        Reader r = new Reader();
        SpeechService service = reading(r, null);
        AudioManager am = (AudioManager) Reader.app().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        shadowOf(service.tts).getUtteranceProgressListener().onStart("dogear-2");
        // A transient loss stops the engine but keeps the chunk; regaining focus speaks it again,
        // adding one entry to the spoken list.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(shadowOf(service.tts).isStopped());
        int spoken = shadowOf(service.tts).getSpokenTextList().size();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Reader.idle();
        assertEquals(spoken + 1, shadowOf(service.tts).getSpokenTextList().size());
        // A permanent loss goes through the core as a pause, which the page sees as a control
        // event and a paused state.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Reader.idle();
        assertEquals("pause", r.last("control").optString("action"));
        assertEquals("paused", r.last("state").optString("playback"));
    }

    @Test
    public void anIdleServiceTearsDownUnlessANewChunkComes() throws Exception {
        Reader r = new Reader();
        SpeechService service = reading(r, null);
        r.bridge.stop();
        Reader.idleFor(30_000);
        r.bridge.speak(3, "Next.", 1.0f, "en-US", null);
        Reader.deliver(service);
        // A new chunk during the idle wait cancels teardown: 40 more seconds pass with the service
        // still running.
        Reader.idleFor(40_000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        r.bridge.stop();
        Reader.idleFor(60_000);
        // With no chunk after the stop, a minute idle makes the service stop itself and remove its
        // notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
    }

    @Test
    public void voicesComeFromTheProbe() throws Exception {
        ShadowTextToSpeech.addVoice(new Voice("voiceB", Locale.UK, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        Reader r = new Reader();
        // The empty list comes back while the probe engine is still starting, and again until its
        // init succeeds.
        assertEquals("[]", r.bridge.voices());
        TextToSpeech probe = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("[]", r.bridge.voices());
        shadowOf(probe).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        JSONObject voice = new org.json.JSONArray(r.bridge.voices()).getJSONObject(0);
        assertEquals("voiceB", voice.getString("name"));
        // A voice's spec ends in its name, in the same form speak accepts.
        assertTrue(voice.getString("spec").matches("android:.*:voiceB"));
        // The probe engine is shut down once its voices are read.
        assertTrue(shadowOf(probe).isShutdown());
    }

    @Test
    public void serviceCallsActOnARunningServiceOnly() throws Exception {
        Reader r = new Reader();
        // With no service running, the static call sends nothing, so no service start appears.
        SpeechService.pausePlayback(Reader.app());
        assertNull(shadowOf(Reader.app()).getNextStartedService());
        SpeechService service = reading(r, null);
        SpeechService.pausePlayback(Reader.app());
        // Once the service runs, each static call sends an intent; deliver hands it over and runs
        // the looper.
        Reader.deliver(service);
        assertEquals("paused", r.last("state").optString("playback"));
        SpeechService.resumePlayback(Reader.app());
        Reader.deliver(service);
        assertEquals("playing", r.last("state").optString("playback"));
        shadowOf(service.tts).clearLastSpokenText();
        SpeechService.skipCurrent(Reader.app());
        Reader.deliver(service);
        // Skipping stops the engine on the chunk it is speaking.
        assertTrue(shadowOf(service.tts).isStopped());
        SpeechService.stopPlayback(Reader.app());
        Reader.deliver(service);
        assertNull(service.currentId);
    }
}
