// Stand-in for the AppCompat styleable attributes.
package styles;

/** The image view attributes, sorted: index 1 the source drawable, 2 the tint, 3 the tint mode. */
public class ThemeAttrs {
    public static int[] styleable = {android.R.attr.background, android.R.attr.src, android.R.attr.tint, android.R.attr.tintMode};
}
