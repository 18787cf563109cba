// Stand-in for the AndroidX emoji2 view helpers.
package emoji;

public class EmojiViewHelper {
    public EmojiViewHelper(widget.EmojiConfig config) {
    }
}
