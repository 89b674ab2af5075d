// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettings {
    public AtomicBoolean backgroundFlag;
}
