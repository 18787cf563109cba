// Stand-in for the Play Billing client library (a plain stand-in: no store here, nothing is paid).
package com.android.billingclient.api;

public class Purchase {
    public org.json.JSONObject c;
}
