// Stand-in for the Google API client library's connection result.
package status;

/** A connection result; status 0 is success. */
public class ConnectResult {
    public int statusCode;

    public ConnectResult(int statusCode, Object resolution, Object message) {
        this.statusCode = statusCode;
    }
}
