// Stand-in for the Play Billing glue of the browser-helper library.
package app.browser.launch;

public class WindowInsetsListener {
    public WindowInsetsListener(DialogConfirmListener listener) {
    }
}
