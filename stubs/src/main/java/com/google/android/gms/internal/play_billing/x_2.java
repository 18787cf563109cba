// Stand-in for the Play Billing client library internals (a plain stand-in).
package com.google.android.gms.internal.play_billing;

/** An immutable-style list; {@link #f} is the empty one. */
public class x_2 extends java.util.ArrayList {
    public static x_2 f = new x_2();
}
