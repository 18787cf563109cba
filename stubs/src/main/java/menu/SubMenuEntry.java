// Stand-in for the AppCompat menu classes.
package menu;

/** A submenu; its root is its parent's root. */
public class SubMenuEntry extends MenuModel {
    public MenuModel parentMenu;

    @Override
    public MenuModel getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
