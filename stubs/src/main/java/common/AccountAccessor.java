// Stand-in for the Google API client library.
package common;

public class AccountAccessor {
}
