// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

/** A package name with its signing fingerprints; nothing here reads it back. */
public class FingerprintToken {
    public static FingerprintToken create(String pkg, java.util.ArrayList fingerprints) throws java.io.IOException {
        return new FingerprintToken();
    }
}
