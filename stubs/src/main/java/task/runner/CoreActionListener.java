// Stand-in for the billing and emoji helpers of the support libraries.
package task.runner;

public interface CoreActionListener {
    void handle(Object arg);
}
