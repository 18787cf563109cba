// Stand-in for the AppCompat widget library.
package androidx.appcompat.widget;

/** The search field; {@link #hasPendingShowSoftInputRequest} asks for the keyboard to be shown once. */
public class SearchView$SearchAutoComplete extends android.view.View {
    public boolean hasPendingShowSoftInputRequest;

    public SearchView$SearchAutoComplete(android.content.Context context) {
        super(context);
    }
}
