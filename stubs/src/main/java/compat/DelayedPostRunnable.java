// Stand-in for AppCompat's cascading-menu hover runnable.
package compat;

/** Runs after a hover: the menu shown after the hovered one is closed. */
public class DelayedPostRunnable implements Runnable {
    public final menu.ShownMenu next;

    public DelayedPostRunnable(app.browser.launch.TaggedHolder owner, menu.ShownMenu next, menu.MenuItemModel item, menu.MenuModel menu) {
        this.next = next;
    }

    public void run() {
        if (next != null) next.menu.close(false);
    }
}
