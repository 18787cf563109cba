// Stand-in for the AppCompat widget helpers.
package widget;

/** A tint list and mode. */
public class TintInfo {
    public android.content.res.ColorStateList tintList;
    public android.graphics.PorterDuff.Mode tintMode;
}
