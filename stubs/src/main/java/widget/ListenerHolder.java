// Stand-in for the AppCompat widget helpers.
package widget;

public interface ListenerHolder {
    void onItemHoverEnter(menu.MenuModel menu, menu.MenuItemModel item);

    void onItemHoverExit(menu.MenuModel menu, menu.MenuItemModel item);
}
