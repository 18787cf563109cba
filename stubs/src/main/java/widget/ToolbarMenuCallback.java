// Stand-in for the AppCompat widget helpers.
package widget;

public class ToolbarMenuCallback {
    public androidx.appcompat.widget.Toolbar toolbar;
}
