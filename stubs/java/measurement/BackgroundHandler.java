// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

public class BackgroundHandler {
    public Timer timer;

    public void report(boolean foreground, boolean force, long elapsed) {
    }

    public static class Timer {
        public void cancel() {
        }
    }
}
