// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 17).
package measurement;

public class UploadComponent {
    public AppCore core;

    public UploadComponent(AppCore core) {
        this.core = core;
    }
}
