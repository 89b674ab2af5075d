// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import java.util.List;

public class ServiceHost {
    public List<Runnable> pendingTasks;

    public void ensureReady() {
    }

    public AppMetadata loadMetadata(String appId) {
        return null;
    }

    public void clearProperty(UserPropertyRecord record, AppMetadata metadata) {
    }

    public void saveProperty(UserPropertyRecord record, AppMetadata metadata) {
    }

    public MeasurementWorker worker() {
        return null;
    }

    public void drainPending() {
    }
}
