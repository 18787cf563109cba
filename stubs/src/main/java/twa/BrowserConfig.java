// Stand-in for the browser-helper library (Trusted Web Activity launcher).
package twa;

public class BrowserConfig {
    public String unavailableBrowser;
    public String fallbackStrategy;
}
