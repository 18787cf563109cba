package time;

import app.melritix.Clock;

/** The clock the player core is built with. */
public final class WallClock implements Clock {
}
