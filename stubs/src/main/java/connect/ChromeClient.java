// Stand-in for the Google API client library.
package connect;

public class ChromeClient {
}
