// Stand-in for the AndroidX profile installer.
package callbacks;

public interface StatusCallback {
    void onResultReceived(int code, java.io.Serializable data);

    void onDiagnostic();
}
