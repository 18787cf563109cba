// Stand-in for the AndroidX startup value provider.
package provider;

public interface ValueSupplier {
    Object get();
}
