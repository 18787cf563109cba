/*
 * An abstract builder extending base.BaseBuilder. Subclasses must produce a connect.ApiClient from
 * a context, looper, storage, options object and two callbacks.
 */
package client.api;

import data.Storage;

import android.content.Context;
import android.os.Looper;

import connect.ChromeClient;
import connect.BridgeCheckCallback;

public abstract class ClientBuilder extends base.BaseBuilder {
    public abstract connect.ApiClient buildClient(Context context, Looper looper, Storage storage, Object options, ChromeClient chromeClient, BridgeCheckCallback bridgeCheckCallback);
}
