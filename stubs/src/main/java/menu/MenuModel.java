// Stand-in for the AppCompat menu classes.
package menu;

/** A menu; the root of a menu tree is itself. */
public class MenuModel {
    public boolean closed;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
