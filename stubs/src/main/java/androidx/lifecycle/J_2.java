// Stand-in for the AndroidX lifecycle (ViewModel) library.
package androidx.lifecycle;

public interface J_2 {
    G e(Class cls, viewmodel.InitializerRegistry registry);
}
