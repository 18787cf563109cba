// Stand-in for the AppCompat widget helpers.
package widget;

/** Applies a tint to a drawable for a view state, or clears it. */
public class DrawableTintCompat {
    public static void tint(android.graphics.drawable.Drawable d, TintInfo info, int[] state) {
        if (info.tintList == null) {
            d.clearColorFilter();
            return;
        }
        android.graphics.PorterDuff.Mode mode = info.tintMode != null ? info.tintMode : android.graphics.PorterDuff.Mode.SRC_IN;
        d.setColorFilter(new android.graphics.PorterDuffColorFilter(info.tintList.getColorForState(state, 0), mode));
    }
}
