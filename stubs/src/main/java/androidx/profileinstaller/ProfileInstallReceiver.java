// Stand-in for the AndroidX profile installer.
package androidx.profileinstaller;

/** Receives profile-install requests and keeps the result code it answers with. */
public class ProfileInstallReceiver {
    public int resultCode;

    public void setResultCode(int code) {
        resultCode = code;
    }
}
