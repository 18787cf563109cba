// Stand-in for the browser-helper library's package fingerprinting.
package signing;

/** The fingerprinter for releases before API 28. */
public class LegacyFingerprinter extends trusted.PackageFingerprinter {
    public LegacyFingerprinter(int kind) {
    }
}
