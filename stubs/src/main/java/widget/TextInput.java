// Stand-in for the AppCompat widget helpers.
package widget;

/** An edit text with emoji support. */
public class TextInput extends android.widget.EditText {
    public TextInput(android.content.Context context) {
        super(context);
    }
}
