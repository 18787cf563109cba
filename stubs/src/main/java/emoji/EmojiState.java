// Stand-in for the AndroidX emoji2 view helpers.
package emoji;

/** The emoji state of one text field. */
public class EmojiState {
    public boolean enabled = true;
    public InitCallback initCallback;
    public android.widget.EditText target;

    /** Re-applies the field's text once the emoji engine has loaded (state 1). */
    public static void update(android.widget.EditText target, int loadState) {
        if (target != null && loadState == 1) target.setText(target.getText());
    }
}
