// Stand-in for the Google API client library.
package base;

public class BaseBuilder {
}
