// Stand-in for the media-compat notification style.
package style;

public class MediaNotificationStyle {
    public int[] compactActions;
    public Object sessionToken;
}
