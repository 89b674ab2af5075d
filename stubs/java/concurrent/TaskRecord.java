// Compile-only stand-in for an outside-library type (OkHttp TaskQueue) named by merged class TaskRunnable (case 7).
package concurrent;

public class TaskRecord {
    public TaskQueue source;
}
