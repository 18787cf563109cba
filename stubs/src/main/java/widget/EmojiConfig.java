// Stand-in for the AppCompat widget helpers.
package widget;

public class EmojiConfig {
}
