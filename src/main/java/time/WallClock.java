package time;

import app.melritix.StateListener;

/** The clock the player core is built with. */
public final class WallClock implements StateListener {
}
