package androidx.emoji2.text;

import app.melritix.AudioSubmitTask;
import app.melritix.ControlActionTask;
import app.melritix.PlayerCore;

/** The Talk deadline: when no capture result has come for this generation, it stops as a timeout. */
public final class g_2 implements Runnable {
    public final ControlActionTask task; public final int gen, kind;
    public g_2(ControlActionTask task, int gen, int kind) { this.task = task; this.gen = gen; this.kind = kind; }
    @Override public void run() {
        PlayerCore core = task.core;
        // A result moves captureGen on, so an equal number means none came.
        if (core.captureGen != gen) return;
        core.capture.stop();
        // Runs on the core's handler, where onCaptureDone would post it.
        new AudioSubmitTask(core, null, 0, "timeout").run();
    }
}
