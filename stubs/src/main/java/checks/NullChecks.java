// Stand-in for the Kotlin standard library's parameter checks.
package checks;

/** Parameter checks. */
public class NullChecks {
    public static void checkParameter(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
