// Stand-in for the browser-helper library (Trusted Web Activity).
package trusted;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A package name with its signing fingerprints, serialised. */
public class FingerprintToken {
    public final byte[] serialized;

    private FingerprintToken(byte[] serialized) {
        this.serialized = serialized;
    }

    public static FingerprintToken create(String pkg, java.util.ArrayList fingerprints) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(pkg);
        out.writeInt(fingerprints.size());
        for (Object fingerprint : fingerprints) {
            out.writeInt(((byte[]) fingerprint).length);
            out.write((byte[]) fingerprint);
        }
        out.flush();
        return new FingerprintToken(bytes.toByteArray());
    }
}
