package app.melritix;

/** The Talk deadline: when no capture result has come for this generation, it stops as a timeout. */
public final class TalkDeadline implements Runnable {
    public final ControlActionTask task; public final int gen, kind;
    public TalkDeadline(ControlActionTask task, int gen, int kind) { this.task = task; this.gen = gen; this.kind = kind; }
    @Override public void run() {
        PlayerCore core = task.core;
        // A result moves captureGen on, so an equal number means none came.
        if (core.captureGen != gen) return;
        core.capture.stop();
        // Runs on the core's handler, where onCaptureDone would post it.
        new AudioSubmitTask(core, null, 0, "timeout").run();
    }
}
