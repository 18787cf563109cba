// Stand-in for the AppCompat widget helpers.
package widget;

public interface ObservableSource {
    void onStateChanged(int state);

    void onProgress(int position, float offset);

    void onSelected(int position);
}
