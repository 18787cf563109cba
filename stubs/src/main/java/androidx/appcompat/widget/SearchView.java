// Stand-in for the AppCompat widget library.
package androidx.appcompat.widget;

public class SearchView {
    /** The search field; {@link #hasPendingShowSoftInputRequest} asks for the keyboard to be shown once. */
    public static class SearchAutoComplete extends android.view.View {
        public boolean hasPendingShowSoftInputRequest;

        public SearchAutoComplete(android.content.Context context) {
            super(context);
        }
    }
}
