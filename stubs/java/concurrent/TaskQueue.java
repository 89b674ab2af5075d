// Compile-only stand-in for an outside-library type (OkHttp TaskRunner queue) named by merged class TaskRunnable (case 7).
package concurrent;

import common.ClientHolder;
import java.util.logging.Logger;

public class TaskQueue {
    public static final Logger logger = Logger.getLogger(TaskQueue.class.getName());
    public ClientHolder owner;

    public QueuedTask poll() {
        return null;
    }

    public static void runTask(TaskQueue queue, QueuedTask task) {
    }
}
