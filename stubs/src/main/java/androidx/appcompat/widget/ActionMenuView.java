// Stand-in for the AppCompat widget library.
package androidx.appcompat.widget;

public class ActionMenuView {
    public widget.MenuState presenter;
    public widget.ToolbarMenuCallback menuBuilderCallback;
}
