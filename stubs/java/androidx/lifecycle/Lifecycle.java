// Compile-only stand-in for an outside-library type (androidx.lifecycle Lifecycle) named by merged class TaskRunnable (case 22).
package androidx.lifecycle;

public abstract class Lifecycle {
    /**
     * AppCompat's Lifecycle.Event also has ON_CREATE, ON_START, ON_RESUME, ON_DESTROY and ON_ANY.
     */
    public enum Event {
        ON_PAUSE,
        ON_STOP
    }
}
