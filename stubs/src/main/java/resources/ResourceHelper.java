// Stand-in for the AndroidX resource helpers.
package resources;

/** Resource and argument helpers. */
public class ResourceHelper {
    public static void checkNotNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
    }

    public static android.graphics.drawable.Drawable loadDrawable(android.content.Context context, int resId) {
        return context.getDrawable(resId);
    }
}
