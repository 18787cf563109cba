// Stand-in for the AndroidX auto-scroll helper.
package scroll;

/** The ramp of an auto scroll: up to 0.5 over rampUpDuration, then down to 0 after stopTime. */
public class ScrollAnimation {
    public long startTime;
    public long stopTime = -1;
    public long lastTime;
    public float stopValue;
    public long rampUpDuration = 500;
    public long rampDownDuration = 500;
    public float velocity;

    public float valueAt(long time) {
        if (time < startTime) return 0f;
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * Math.min(1f, (time - startTime) / (float) rampUpDuration);
        }
        return (1f - stopValue) + stopValue * Math.min(1f, (time - stopTime) / (float) rampDownDuration);
    }
}
