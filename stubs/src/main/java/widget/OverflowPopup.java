// Stand-in for the AppCompat widget helpers.
package widget;

/** The overflow menu popup, shown at its anchor. */
public class OverflowPopup extends menu.MenuPopup {
    public android.view.View anchor;

    public void show(int x, int y, boolean a, boolean b) {
        showing = true;
    }
}
