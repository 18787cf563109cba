// Stand-in for the AndroidX core compatibility helpers.
package compat;

/** Runs after a hover: the menu shown after the hovered one is closed. */
public class DelayedPostRunnable implements Runnable {
    public final app.browser.launch.TaggedHolder owner;
    public final menu.ShownMenu next;
    public final menu.MenuItemModel item;
    public final menu.MenuModel menu;

    public DelayedPostRunnable(app.browser.launch.TaggedHolder owner, menu.ShownMenu next, menu.MenuItemModel item, menu.MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    public void run() {
        if (next != null) next.menu.close(false);
    }
}
