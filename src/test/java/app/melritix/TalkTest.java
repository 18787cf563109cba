/*
 * Exercises Talk: reading pauses, the microphone is recorded, and the capture is sent to the page
 * as base64 PCM. A shadow AudioRecord source feeds a fixed sample at about 10 ms per read, and a
 * latch can hold a read open to freeze the capture thread mid-read. Capture runs on its own thread
 * named "dogear-capture", so tests poll with sleeps and main-looper idles until the page gets an
 * event. quiet stops capture and joins that thread after each test.
 */
package app.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    /**
     * Counts finished reads, so a test can wait until the microphone has really been read a few
     * times.
     */
    private static final java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
    /** While closed, a read waits here, as a slow microphone would. */
    private static volatile CountDownLatch hold = new CountDownLatch(0);
    /** A microphone that hears the sample 0x0102 again and again, at about real speed. */
    private static final ShadowAudioRecord.AudioRecordSource VOICE = new ShadowAudioRecord.AudioRecordSource() {
        @Override public int readInShortArray(short[] data, int off, int size, boolean blocking) {
            try {
                // The default latch has count 0, so await returns at once unless a test installs a
                // closed one.
                hold.await();
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // -1 reports a failed read when the capture thread is interrupted.
                return -1;
            }
            reads.incrementAndGet();
            // At most 160 samples per read every 10 ms comes to about 16000 samples a second, the
            // rate the audio event reports.
            int n = Math.min(size, 160);
            for (int i = 0; i < n; i++) data[off + i] = 0x0102;
            return n;
        }
    };

    /** Ends any capture and waits for its thread, so that it posts nothing into the next test. */
    @After
    public void quiet() throws Exception {
        // The latch is opened first so a capture held in a read can finish and the join below
        // returns.
        hold.countDown();
        PlayerCoreProvider.get(Reader.app()).capture.stop();
        // Waits for every thread with the capture name, so none can post into the next test.
        for (Thread t : Thread.getAllStackTraces().keySet()) if ("dogear-capture".equals(t.getName())) t.join();
        ShadowAudioRecord.clearSource();
    }

    private static Reader withMicrophone(boolean permission) {
        Reader r = new Reader();
        // Talk needs this feature set; the test without it gets an audioError of class "none".
        shadowOf(Reader.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        if (permission) shadowOf(Reader.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(rec -> VOICE);
        r.open("doc", "Moby", 10, 2);
        return r;
    }

    /** Lets the capture thread run until the page hears of it. */
    private static JSONObject await(Reader r, String type) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s, before returning whatever is there, possibly null.
        for (int i = 0; i < 500 && r.last(type) == null; i++) {
            Thread.sleep(10);
            Reader.idle();
        }
        return r.last(type);
    }

    @Test
    public void talkRecordsUntilTalkAgainAndSendsPcm() throws Exception {
        Reader r = withMicrophone(true);
        // Marks chunk 2 as spoken so reading is under way when Talk pauses it.
        r.activity.playerCore.utteranceSpoke(2, 0);
        Reader.idle();
        r.click("🎤 Talk");
        assertEquals("pause", r.last("control").optString("action"));
        assertEquals("listening", r.last("state").optString("voice"));
        assertTrue(r.status().endsWith("· listening…"));
        // Lets the microphone be heard for a while, then Talk again.
        reads.set(0);
        // Waits for at least five reads so the capture holds samples before Done.
        for (int i = 0; i < 500 && reads.get() < 5; i++) Thread.sleep(10);
        r.click("⏹ Done");
        JSONObject audio = await(r, "audio");
        assertEquals(16000, audio.getInt("sampleRate"));
        assertTrue(audio.getBoolean("resumeAfter"));
        byte[] pcm = Base64.decode(audio.getString("b64"), Base64.DEFAULT);
        assertTrue(pcm.length > 0);
        // Each sample 0x0102 is written little-endian: low byte 2, then high byte 1.
        assertEquals(2, pcm[0]);
        assertEquals(1, pcm[1]);
        assertEquals("idle", r.last("state").optString("voice"));
    }

    @Test
    public void talkWithoutMicrophoneOrDocumentReportsIt() throws Exception {
        Reader r = new Reader();
        assertFalse(r.button("🎤 Talk").isEnabled());
        // Calling the core directly shows the no-document message while the button is disabled.
        r.activity.playerCore.talkStart(ActionSource.BAR);
        Reader.idle();
        assertEquals("Open a document first, then Talk.", Reader.toast());
        r.open("doc", "Moby", 10, 2);
        r.click("🎤 Talk");
        assertEquals("none", await(r, "audioError").getString("class"));
    }

    @Test
    public void talkAsksForThePermissionAndStartsWhenGranted() throws Exception {
        Reader r = withMicrophone(false);
        r.click("🎤 Talk");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(r.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(4105, shadowOf(r.activity).getLastRequestedPermission().requestCode);
        // A denial becomes an audioError of class "permission"; after granting, a second answer
        // starts listening.
        r.activity.onRequestPermissionsResult(4105, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        Reader.idle();
        assertEquals("permission", r.last("audioError").getString("class"));

        shadowOf(Reader.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        r.activity.onRequestPermissionsResult(4105, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Reader.idle();
        assertEquals("listening", r.last("state").optString("voice"));
    }

    @Test
    public void talkTimesOutWithoutAResult() throws Exception {
        Reader r = withMicrophone(true);
        r.click("🎤 Talk");
        // With no Done, 30 s of looper time ends the capture with a timeout and returns the voice
        // state to idle.
        Reader.idleFor(30_000);
        assertEquals("timeout", r.last("audioError").getString("class"));
        assertEquals("idle", r.last("state").optString("voice"));
    }

    @Test
    public void talkAgainRightAfterATimeoutKeepsTheNewCapture() throws Exception {
        Reader r = withMicrophone(true);
        r.click("🎤 Talk");
        Thread first = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) if ("dogear-capture".equals(t.getName())) first = t;
        // The first capture is held inside a read while it times out and Talk starts again.
        hold = new CountDownLatch(1);
        // Waits until the first capture thread is parked on the latch, so it is inside a read when
        // the timeout fires.
        for (int i = 0; i < 500 && first.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
        Reader.idleFor(30_000);
        // Talk is pressed again while the old thread is still blocked; releasing and joining it
        // must leave the new capture running.
        r.click("🎤 Talk");
        hold.countDown();
        first.join();
        reads.set(0);
        for (int i = 0; i < 500 && reads.get() < 5; i++) Thread.sleep(10);
        Reader.idle();
        assertEquals("listening", r.last("state").optString("voice"));
        // The earlier timeout stays the last error while the voice state shows the new capture
        // listening.
        assertEquals("timeout", r.last("audioError").getString("class"));
        r.click("⏹ Done");
        // Done on the new capture still yields samples, first byte 2.
        assertEquals(2, Base64.decode(await(r, "audio").getString("b64"), Base64.DEFAULT)[0]);
    }
}
