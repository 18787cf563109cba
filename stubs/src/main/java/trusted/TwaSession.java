// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

/** A Custom Tabs session and the intent it launches with. */
public class TwaSession {
    public IntentData intentData = new IntentData();

    public IntentData getIntentData() {
        return intentData;
    }
}
