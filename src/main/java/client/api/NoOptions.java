package client.api;

import java.util.Arrays;

import common.ObjectChecks;

/**
 * Stateless options marker. Any two instances are equal and share one hash, and INSTANCE is the
 * shared instance callers can reuse.
 */
public final class NoOptions {
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NoOptions)) {
            return false;
        }
        ((NoOptions) obj).getClass();
        return ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null)
                && ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null);
    }

    /**
     * The hash reads no instance fields, so all instances hash alike, as equals requires.
     */
    @Override
    public final int hashCode() {
        // Hash over the fixed default option values.
        Object[] objArr = new Object[9];
        Boolean bool = Boolean.FALSE;
        objArr[0] = bool;
        objArr[1] = bool;
        objArr[2] = null;
        objArr[3] = bool;
        objArr[4] = bool;
        objArr[5] = null;
        objArr[6] = null;
        objArr[7] = null;
        objArr[8] = null;
        return Arrays.hashCode(objArr);
    }
}
