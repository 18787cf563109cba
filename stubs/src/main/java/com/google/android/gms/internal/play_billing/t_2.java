// Stand-in for the Play Billing client library internals (a plain stand-in).
package com.google.android.gms.internal.play_billing;

public class t_2 {
    public static r_2 c;
}
