/*
 * A field-less options value shared through INSTANCE. equals accepts only NoOptions objects and
 * then compares fixed null pairs. hashCode hashes a constant array, so every instance reports the
 * same hash.
 */
package client.api;

import java.util.Arrays;

import common.ObjectChecks;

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
        return ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null)
                && ObjectChecks.equal(null, null) && ObjectChecks.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hash over the fixed default option values.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE,
                null, null, null, null});
    }
}
