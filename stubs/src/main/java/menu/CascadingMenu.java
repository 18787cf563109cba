// Stand-in for the AppCompat menu classes.
package menu;

/** A cascading popup: the menus it shows and the handler for its delayed hover work. */
public class CascadingMenu {
    public android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public java.util.ArrayList shownMenus = new java.util.ArrayList();
}
