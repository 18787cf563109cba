// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

public class DialogOpenListener {
    public DialogOpenListener(WindowInsetsListener listener, int which) {
    }
}
