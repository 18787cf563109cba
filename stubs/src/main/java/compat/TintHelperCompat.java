// Stand-in for the AndroidX core compatibility helpers.
package compat;

/** Keeps a view's styled attribute data for the layout inspector (API 29 and later). */
public class TintHelperCompat {
    public static void prepareStyle(android.view.View view, android.content.Context context, int[] attrs, android.util.AttributeSet set, android.content.res.TypedArray array, int defStyle) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) view.saveAttributeDataForStyleable(context, attrs, set, array, defStyle, 0);
    }
}
