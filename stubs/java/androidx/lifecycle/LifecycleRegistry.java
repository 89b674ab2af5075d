// Compile-only stand-in for an outside-library type (androidx.lifecycle LifecycleRegistry) named by merged class TaskRunnable (case 22).
package androidx.lifecycle;

public class LifecycleRegistry {
    /**
     * Does nothing here, while AndroidX moves the lifecycle state and notifies observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
    }
}
