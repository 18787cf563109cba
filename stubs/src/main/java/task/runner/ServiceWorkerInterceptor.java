// Stand-in for the Google API client library's listener holder.
package task.runner;

public class ServiceWorkerInterceptor {
    public Object payload;
    public Object tag;
}
