// Stand-in for the Google API client library.
package connect;

public interface ApiClient {
    void disconnect(String reason);

    boolean usesAccount();

    void requestService(common.AccountAccessor accessor, java.util.Set scopes);

    java.util.Set defaultScopes();
}
