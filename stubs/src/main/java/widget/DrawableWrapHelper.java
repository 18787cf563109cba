// Stand-in for the AppCompat widget helpers.
package widget;

import android.graphics.PorterDuff;

/** Drawable fixes and the tint mode values of XML. */
public class DrawableWrapHelper {
    /** Current releases need no fix-up of a drawable before tinting. */
    public static void wrap(android.graphics.drawable.Drawable d) {
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode fallback) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return fallback;
        }
    }
}
