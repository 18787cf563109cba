// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** SHA-256 fingerprints of an installed package's signatures. */
public class PackageFingerprinter {
    public java.util.ArrayList fingerprint(PackageManager pm, String pkg) throws PackageManager.NameNotFoundException {
        // This stub asks for the GET_SIGNATURES list on every release, whereas the library reads
        // signing certificates from API 28 on.
        Signature[] signatures = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
        java.util.ArrayList<byte[]> out = new java.util.ArrayList<>();
        try {
            if (signatures != null) for (Signature s : signatures) {
                out.add(java.security.MessageDigest.getInstance("SHA-256").digest(s.toByteArray()));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
        return out;
    }
}
