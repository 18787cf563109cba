// Stand-in for the AndroidX auto-scroll helper.
package scroll;

/** Scrolls a list while a touch rests near its edge. */
public class AutoScroller {
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;
    public ScrollAnimation animation = new ScrollAnimation();
    public android.view.View target;
    public android.widget.ListView listView;

    /** True while the list can still move in the scroll's direction. */
    public boolean shouldAnimate() {
        return listView.canScrollList(animation.velocity > 0 ? 1 : -1);
    }
}
