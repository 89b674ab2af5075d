// Compile-only stand-in for an outside-library type (OkHttp task tracing) named by merged class TaskRunnable (case 7).
package tracing;

import concurrent.TaskRecord;

public final class TaskTracer {
    public static void markStarted(TaskRecord record) {
    }
}
