// Stand-in for the billing and emoji helpers of the support libraries.
package task.runner;

/** The billing client of a text field's holder; its connection succeeds with nothing purchased. */
public class BillingHolder {
    public Object delegate;
    public Object helper;

    public BillingHolder(widget.TextInput input) {
        emoji.EmojiState state = new emoji.EmojiState();
        state.target = input;
        helper = state;
    }

    public void startConnection(final app.browser.launch.TaggedHolder listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onConnected(new billing.BillingResult()));
    }
}
