// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 19).
package measurement;

public class SessionClock {
    public long get() {
        return 0L;
    }

    public void set(long value) {
    }
}
