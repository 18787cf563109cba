// Stand-in for the browser-helper library's Play Billing activity (a plain stand-in: no store here).
package com.google.androidbrowserhelper.playbilling.provider;

public class PaymentDetails {
    public Object b;
}
