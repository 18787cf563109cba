// Stand-in for the AppCompat widget library.
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView b;
    public androidx.core.view.MenuHostHelper H_3;
}
