/*
 * Finishes one microphone capture on the player core. A result is dropped if voice input is
 * already idle. Otherwise the capture generation is advanced past the value taken when the session
 * started, and the task then either reports an error or packs the samples into a page "audio"
 * event. A permission-needed error is retried once by posting a task to the activity's UI thread
 * before it is reported. Every path that gets past the idle check emits a snapshot, so the UI sees
 * voice return to IDLE, passing through PROCESSING on success.
 */
package app.melritix;

import app.browser.launch.TaggedHolder;

import org.json.JSONObject;

import task.runner.MiscTask;

public final class AudioSubmitTask implements Runnable {
        public final PlayerCore core; public final String error; public final short[] samples; public final int sampleRate;
        public AudioSubmitTask(PlayerCore c, short[] samples, int sampleRate, String error) {
            core = c; this.error = error; this.samples = samples; this.sampleRate = sampleRate;
        }
        @Override public void run() {
            // A result that arrives after voice input went back to IDLE changes nothing.
            if (core.voice == VoiceState.IDLE) return;
            core.captureGen++;
            // Records whether starting the capture paused playback. This is passed on as
            // resume/resumeAfter and then cleared so a later session cannot reuse it.
            boolean resume = core.captureSilencedPlayback;
            core.captureSilencedPlayback = false;
            if (error != null) {
                core.voice = VoiceState.IDLE;
                if ("permission-needed".equals(error)) {
                    // Worked example: on the first failure the count is 0, so it rises to 1 and a
                    // retry is posted. On the next failure the count is 1, so the error is
                    // reported and the count resets to 0.
                    if (core.permissionRetries >= 1) {
                        core.emitAudioError("permission", resume);
                        core.permissionRetries = 0;
                    } else {
                        // Retry once through the activity before reporting the error.
                        core.permissionRetries++;
                        if (core.listener != null) {
                            // The listener is expected to be a TaggedHolder whose value is the
                            // MainActivity.
                            TaggedHolder adapter = (TaggedHolder) core.listener;
                            ((MainActivity) adapter.value).runOnUiThread(new MiscTask(6, adapter));
                        } else {
                            core.emitAudioError("permission", resume);
                        }
                    }
                } else {
                    core.emitAudioError(error, resume);
                }
                core.emitSnapshot();
                return;
            }
            core.voice = VoiceState.PROCESSING;
            core.permissionRetries = 0;
            core.emitSnapshot();
            try {
                // PCM16 little-endian → Base64.
                byte[] pcm = new byte[samples.length * 2];
                for (int i = 0; i < samples.length; i++) {
                    pcm[i * 2] = (byte) (samples[i] & 0xff);
                    // Low byte first, then high byte. For example, sample -2 (0xFFFE) becomes
                    // bytes 0xFE, 0xFF.
                    pcm[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xff);
                }
                JSONObject page = new JSONObject();
                page.put("t", "audio");
                page.put("b64", PlayerCore.encodeBase64(pcm));
                page.put("sampleRate", sampleRate);
                page.put("resumeAfter", resume);
                core.emitPageEvent(page);
            } catch (Exception ignored) { }
            core.voice = VoiceState.IDLE;
            core.emitSnapshot();
        }
    }
