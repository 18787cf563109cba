// Stand-in for the Google API client library (a plain stand-in: no Play services here).
package manager;

public class ClientKey {
}
