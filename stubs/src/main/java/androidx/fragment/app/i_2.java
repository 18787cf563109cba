// Stand-in for the AndroidX fragment library.
package androidx.fragment.app;

/** A fragment state holder; {@link #i} moves it on. */
public class i_2 {
    public int state;

    public void i() {
        state++;
    }
}
