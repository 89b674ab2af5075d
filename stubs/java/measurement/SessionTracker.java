// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 19).
package measurement;

public class SessionTracker {
    public SessionClock clock;

    public SessionTracker(AppCore core) {
    }

    public void initialize() {
    }
}
