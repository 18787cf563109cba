/*
 * Records mono 16-bit microphone audio for a voice request, with echo cancellation and
 * communication audio mode enabled where available, and hands the samples or an error class to the
 * player core. start() checks hardware and permission on the caller's thread, then runs runCapture
 * on a new thread. The capturing flag links stop() to the read loop, and the thread field lets a
 * capture tell whether a later start has replaced it.
 */
package app.melritix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import app.browser.launch.TaggedHolder;
import task.runner.DispatchTask;

/**
 * At most one capture runs at a time, on its own thread, and every attempt that gets past the busy
 * check reports through onCaptureDone, unless a newer start has replaced it.
 */
public final class VoiceCapture implements AudioCapture {

    /**
     * 16 kHz, so one second of audio is 16000 samples.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Caps one recording at 20 seconds even if stop is never called.
     */
    private static final int MAX_MS = 20_000;

    private final Context appContext;
    private volatile Thread thread;

    /**
     * Set by start, cleared by stop and by the capture thread when it ends; the read loop and the
     * settle check poll it.
     */
    private volatile boolean capturing = false;
    private volatile android.media.AudioRecord recorder;
    private volatile android.media.audiofx.AcousticEchoCanceler echoCanceler;
    private volatile boolean aecActive = false;

    public VoiceCapture(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static boolean echoCancelerAvailable() {
        return android.media.audiofx.AcousticEchoCanceler.isAvailable();
    }

    @Override
    public void start(CaptureCallback cb) {
        // A busy start returns silently and reports nothing.
        if (capturing) return;

        // Missing hardware and missing permission are reported at once on the caller's thread, and
        // no thread is started.
        if (!appContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            ((ControlActionTask) ((TaggedHolder) cb).value).core.onCaptureDone(null, 0, "none");
            return;
        }
        if (appContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ((ControlActionTask) ((TaggedHolder) cb).value).core.onCaptureDone(null, 0, "permission-needed");
            return;
        }

        // The flag is raised before the thread starts, so a second start in the meantime returns
        // at the busy check.
        capturing = true;
        // Replacing the thread field is what marks any earlier capture as replaced.
        thread = new Thread(new DispatchTask(this, cb, 12, false), "dogear-capture");
        thread.start();
    }

    @Override
    public void stop() {
        // Clearing the flag ends the read loop. Taking the recorder and nulling the field lets the
        // loop's read return so the thread can finish.
        capturing = false;
        android.media.AudioRecord r = recorder;
        recorder = null;
        if (r != null) {
            // Stop and release are guarded separately, so a failure in one still lets the other
            // run.
            try {
                r.stop();
            } catch (Exception ignored) {
            }
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Synchronized, so a start that follows a stop at once waits until the old capture has let go.
    public final synchronized void runCapture(CaptureCallback cb) {
        final int src = android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION;
        final int fmt = android.media.AudioFormat.ENCODING_PCM_16BIT;

        android.media.AudioRecord rec = null;
        android.media.AudioManager am = (android.media.AudioManager)
                appContext.getSystemService(Context.AUDIO_SERVICE);
        int prevMode = android.media.AudioManager.MODE_NORMAL;
        String errorClass = null;
        ArrayList<short[]> chunks = new ArrayList<short[]>();
        int totalSamples = 0;

        try {
            // A non-positive size means the device reports no usable input format for 16 kHz mono
            // PCM, which is reported as "none".
            int minBuf = android.media.AudioRecord.getMinBufferSize(
                    SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO, fmt);
            if (minBuf <= 0) {
                errorClass = "none";
                throw new IllegalStateException("no buffer");
            }
            // The buffer is at least 16000 bytes, which is 8000 samples, or half a second of mono
            // 16-bit audio.
            rec = new android.media.AudioRecord(src, SAMPLE_RATE,
                    android.media.AudioFormat.CHANNEL_IN_MONO, fmt,
                    Math.max(minBuf, SAMPLE_RATE));
            if (rec.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
                errorClass = "busy";
                throw new IllegalStateException("recorder not initialized");
            }
            // Published so that stop() can halt this recorder from another thread.
            recorder = rec;

            // Echo cancellation is best effort; any failure leaves capture running without it, and
            // aecActive records whether it really turned on.
            if (android.media.audiofx.AcousticEchoCanceler.isAvailable()) {
                try {
                    android.media.audiofx.AcousticEchoCanceler aec =
                            android.media.audiofx.AcousticEchoCanceler.create(rec.getAudioSessionId());
                    if (aec != null) {
                        aec.setEnabled(true);
                        echoCanceler = aec;
                        aecActive = aec.getEnabled();
                    }
                } catch (Exception ignored) {
                }
            }

            if (am != null) {
                try {
                    // The previous mode is saved so the finally block can restore it.
                    prevMode = am.getMode();
                    am.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
                } catch (Exception ignored) {
                }
            }

            try {
                // A 250 ms settle after the mode switch; a stop during this pause is caught next,
                // before recording begins.
                Thread.sleep(250);
            } catch (InterruptedException ignored) {
            }
            if (!capturing) {
                throw new IllegalStateException("stopped during settle");
            }
            rec.startRecording();
            if (rec.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING) {
                errorClass = "busy";
                throw new IllegalStateException("recording did not start");
            }

            // 4000 samples is 250 ms at 16 kHz.
            short[] buf = new short[4000];
            long deadline = System.currentTimeMillis() + MAX_MS;
            while (capturing && System.currentTimeMillis() < deadline) {
                int read = rec.read(buf, 0, buf.length);
                // A zero read retries; a negative one ends the loop and keeps what was already
                // read.
                if (read <= 0) {
                    if (read < 0) break; // AudioRecord error → stop, salvage
                    continue;
                }
                // Copied out because buf is reused on the next read.
                short[] chunk = new short[read];
                System.arraycopy(buf, 0, chunk, 0, read);
                chunks.add(chunk);
                totalSamples += read;
            }
        } catch (SecurityException e) {
            // A class set earlier is kept, so a specific reason is not overwritten by a generic
            // one.
            if (errorClass == null) errorClass = "permission";
        } catch (Exception e) {
            if (errorClass == null) errorClass = "error";
        } finally {
            // This runs on every path, so the mode is restored and the recorder and canceler are
            // released even after failures. The flag is left to a newer start that has replaced this
            // capture.
            if (thread == Thread.currentThread()) capturing = false;
            recorder = null;
            if (am != null) {
                try {
                    am.setMode(prevMode);
                } catch (Exception ignored) {
                }
            }
            if (rec != null) {
                try {
                    rec.stop();
                } catch (Exception ignored) {
                }
                try {
                    rec.release();
                } catch (Exception ignored) {
                }
            }
            if (echoCanceler != null) {
                try {
                    echoCanceler.release();
                } catch (Exception ignored) {
                }
                echoCanceler = null;
            }
            aecActive = false;
        }

        // A replaced capture's Talk has already ended, so it reports nothing.
        if (thread != Thread.currentThread()) return;
        // Errors report null samples and rate 0.
        if (errorClass != null) {
            ((ControlActionTask) ((TaggedHolder) cb).value).core.onCaptureDone(null, 0, errorClass);
            return;
        }
        // Silence or an early stop gives an empty array at the real rate with no error, unlike a
        // failure.
        if (totalSamples == 0) {
            ((ControlActionTask) ((TaggedHolder) cb).value).core.onCaptureDone(new short[0], SAMPLE_RATE, null);
            return;
        }
        // The pieces are joined in order; pieces of 4000 and 1500 samples give a 5500-sample
        // array.
        short[] pcm = new short[totalSamples];
        int at = 0;
        for (short[] c : chunks) {
            System.arraycopy(c, 0, pcm, at, c.length);
            at += c.length;
        }
        ((ControlActionTask) ((TaggedHolder) cb).value).core.onCaptureDone(pcm, SAMPLE_RATE, null);
    }

    /**
     * True only while a capture with a working canceler runs, because the finally block resets it.
     */
    public boolean aecActive() {
        return aecActive;
    }
}
