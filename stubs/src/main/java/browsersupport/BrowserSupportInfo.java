// Stand-in for the AndroidX browser (Custom Tabs) library.
package browsersupport;

/** What a Custom Tabs browser supports. */
public class BrowserSupportInfo {
    public final boolean navBarColor;
    public final boolean colorScheme;

    public BrowserSupportInfo(boolean navBarColor, boolean colorScheme) {
        this.navBarColor = navBarColor;
        this.colorScheme = colorScheme;
    }
}
