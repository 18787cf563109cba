// Stand-in for the AndroidX lifecycle (ViewModel) library.
package androidx.lifecycle;

public class ViewModel {
}
