// Stand-in for the AndroidX auto-scroll helper.
package scroll;

/** The ramp of an auto scroll: from 0 up to stopValue, then from stopValue to 1 over rampDownDuration after stopTime. */
public class ScrollAnimation {
    public long startTime;
    public long stopTime = -1;
    public long lastTime;
    public float stopValue;
    public long rampDownDuration = 500;
    public float velocity;

    public float valueAt(long time) {
        if (time < startTime) return 0f;
        if (stopTime < 0 || time < stopTime) return stopValue * Math.min(1f, (time - startTime) / 500f);
        return stopValue + (1f - stopValue) * Math.min(1f, (time - stopTime) / (float) rampDownDuration);
    }
}
