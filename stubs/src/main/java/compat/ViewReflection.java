// Stand-in for the AndroidX core compatibility helpers.
package compat;

public class ViewReflection {
    public static java.lang.reflect.Field cachedField;
}
