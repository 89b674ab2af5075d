// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 19).
package measurement;

public class LoggingStarter {
    public LoggingStarter(AppCore core) {
    }

    public void initialize() {
    }
}
