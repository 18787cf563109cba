// Stand-in for the Google API client library.
package common;

/** Null-safe equality. */
public class ObjectChecks {
    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
