// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 19).
package measurement;

public class ServiceStarter {
    public ServiceStarter(AppCore core, int kind) {
    }

    public void initialize() {
    }
}
