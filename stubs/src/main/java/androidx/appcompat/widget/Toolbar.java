// Stand-in for the AppCompat widget library.
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView menuView;
    public androidx.core.view.MenuHostHelper menuHostHelper;
}
