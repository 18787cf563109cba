// Stand-in for the AppCompat widget helpers.
package widget;

/** The action menu presenter's state: its menu, overflow popup and anchor. */
public class MenuState {
    public menu.MenuContainer menu;
    public menu.MenuPopup overflowPopup;
    public android.view.View anchorView;
    public Object pendingOpen;

    public void dismissAll() {
        pendingOpen = null;
        if (overflowPopup != null) overflowPopup.showing = false;
    }
}
