// Stand-in for the Google API client library's listener holder.
package task.runner;

public class ListenerHolder {
    public Object payload;
    public Object tag;
}
