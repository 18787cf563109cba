// Stand-in for the AndroidX core library.
package androidx.core.view;

public class MenuProvider {
}
