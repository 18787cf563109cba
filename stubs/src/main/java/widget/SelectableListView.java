// Stand-in for the AppCompat widget helpers.
package widget;

/** A list view with a pending selector update. */
public class SelectableListView extends android.widget.ListView {
    public Runnable pendingRunnable;

    public SelectableListView(android.content.Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
