// Compile-only stand-in for an outside-library type (OkHttp Task) named by merged class TaskRunnable (case 7).
package concurrent;

public class QueuedTask {
    public TaskRecord record;
}
