// Stand-in for the AndroidX lifecycle (ViewModel) library.
package androidx.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        ViewModel create(Class cls, viewmodel.InitializerRegistry registry);
    }
}
