// Stand-in for the Google API client library's listener registry.
package registry;

public class ListenerRegistration {
    public Object lock;
    public task.runner.ListenerHolder owner;
}
