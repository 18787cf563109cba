// Stand-in for the AppCompat widget helpers.
package widget;

public interface TypefaceReceiver {
    void onTypeface(android.graphics.Typeface typeface);
}
