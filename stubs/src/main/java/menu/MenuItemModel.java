// Stand-in for the AppCompat menu classes.
package menu;

public class MenuItemModel {
}
