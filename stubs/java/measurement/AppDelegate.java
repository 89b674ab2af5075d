// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 19).
package measurement;

public class AppDelegate {
    public AppDelegate(AppCore core) {
    }
}
