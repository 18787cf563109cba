/*
 * An ApiClient subtype that adds a single no-argument onConnectionStateChanged callback.
 */
package client.api;

public interface ConnectionListener extends connect.ApiClient {
    void onConnectionStateChanged();
}
