// Stand-in for the AppCompat widget helpers.
package widget;

public class MenuPresenter {
    public menu.MenuListener callback;
    public menu.MenuModel menu;
}
