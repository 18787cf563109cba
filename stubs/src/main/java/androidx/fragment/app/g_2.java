// Stand-in for the AndroidX fragment library.
package androidx.fragment.app;

public class g_2 {
}
