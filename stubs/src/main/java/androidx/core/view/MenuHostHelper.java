// Stand-in for the AndroidX core library.
package androidx.core.view;

/** Holds the menu providers of a host in {@link #menuProviders}. */
public class MenuHostHelper {
    public Object menuProviders = new java.util.concurrent.CopyOnWriteArrayList();
}
