// Compile-only stand-in for an outside-library type (library deferred-load runnable owner) named by merged class TaskRunnable (case 5).
package loader;

public class DeferredLoader {
    public Object listener;
    public boolean started;
    public boolean resumed;
    public boolean visible;

    public void load() {
    }
}
