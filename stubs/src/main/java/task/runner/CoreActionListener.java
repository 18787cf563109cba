// Stand-in for a one-argument callback of the support libraries.
package task.runner;

public interface CoreActionListener {
    void handle(Object arg);
}
