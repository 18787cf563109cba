/*
 * Pads a FrameLayout so its content clears the status bar, display cutout and navigation bar, and
 * passes the insets on unchanged.
 */
package app.melritix;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final FrameLayout frame;
    public InsetsPaddingListener(FrameLayout frame) { this.frame = frame; }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int top;
        int bottom;
        // From API 30 the top takes the larger of status bar and cutout insets; older releases use
        // the combined system window insets instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets streamable = insets.getInsets(
                    WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout());
            Insets nav = insets.getInsets(WindowInsets.Type.navigationBars());
            top = streamable.top;
            bottom = nav.bottom;
        } else {
            top = insets.getSystemWindowInsetTop();
            bottom = insets.getSystemWindowInsetBottom();
        }
        // Only top and bottom are padded, and each call replaces the last padding.
        frame.setPadding(0, top, 0, bottom);
        return insets;
    }
}
