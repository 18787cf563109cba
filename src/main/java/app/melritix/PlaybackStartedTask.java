/*
 * Records that speech started at a part. A non-negative chunk and a positive count overwrite the
 * core's values, and the phase becomes PLAYING. When both a document and a position are known, the
 * place is saved to the store with the current time, and a snapshot follows.
 */
package app.melritix;

public final class PlaybackStartedTask implements Runnable {
        public final PlayerCore core; public final int chunk, chunks;
        public PlaybackStartedTask(PlayerCore c, int a, int n) { core = c; chunk = a; chunks = n; }
        @Override public void run() {
            if (chunk >= 0) core.chunk = chunk;
            if (chunks > 0) core.chunks = chunks;
            if (core.playback != PlaybackState.PLAYING) core.playback = PlaybackState.PLAYING;
            if (core.docId != null && core.chunk >= 0) {
                core.store.savePosition(core.docId, core.title, core.chunk, core.chunks,
                    false, System.currentTimeMillis());
            }
            core.emitSnapshot();
        }
    }
