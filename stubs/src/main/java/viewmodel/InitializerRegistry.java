// Stand-in for the AndroidX lifecycle (ViewModel) library.
package viewmodel;

public class InitializerRegistry {
}
