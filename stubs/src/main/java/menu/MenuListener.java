// Stand-in for the AppCompat menu classes.
package menu;

public interface MenuListener {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuModel menu);
}
