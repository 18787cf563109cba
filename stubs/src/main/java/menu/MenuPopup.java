// Stand-in for the AppCompat menu classes.
package menu;

/** A popup menu window. */
public class MenuPopup {
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }
}
