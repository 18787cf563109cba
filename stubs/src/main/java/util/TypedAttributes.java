// Stand-in for the AndroidX utility classes.
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/** Styled attributes of a view, and the device's default browser. */
public class TypedAttributes {
    public android.content.res.TypedArray typedArray;

    public static String getDefaultPackage(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    public static TypedAttributes obtain(Context context, android.util.AttributeSet set, int[] attrs, int defStyle) {
        TypedAttributes a = new TypedAttributes();
        a.typedArray = context.obtainStyledAttributes(set, attrs, defStyle, 0);
        return a;
    }

    /**
     * This stub reads the list straight from the TypedArray, whereas AppCompat's TintTypedArray
     * loads a referenced color resource through AppCompatResources.
     */
    public android.content.res.ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
