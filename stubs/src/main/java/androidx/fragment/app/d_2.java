// Stand-in for the AndroidX fragment library.
package androidx.fragment.app;

public class d_2 {
    public Object k;
}
