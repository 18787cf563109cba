// Stand-in for the Play Billing client library internals (a plain stand-in).
package com.google.android.gms.internal.play_billing;

/** The billing client's warning log. */
public class v_2 {
    public static void h(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
