// Stand-in for the AndroidX core library.
package androidx.core.view;

/** Holds the menu providers of a host in {@link #c}. */
public class MenuHostHelper {
    public Object c = new java.util.concurrent.CopyOnWriteArrayList();
}
