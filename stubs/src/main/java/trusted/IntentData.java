// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

/** The launch intent of a session. */
public class IntentData {
    public android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
}
