// Stand-in for the Google API client library.
package data;

public class Storage {
}
