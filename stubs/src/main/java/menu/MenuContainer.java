// Stand-in for the AppCompat menu classes.
package menu;

public class MenuContainer {
    public app.browser.launch.TaggedHolder callbackHolder;
}
