// Stand-in for the AndroidX utility classes.
package util;

public class ValueHolder {
    public Object value;
}
