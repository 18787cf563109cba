// Stand-in for the billing and emoji helpers of the support libraries.
package task.runner;

public class ServiceWorkerInterceptor {
    public Object payload;
    public Object tag;
}
