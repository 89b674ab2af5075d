// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

import com.google.android.gms.internal.measurement.e1_2;

public class AppLifecycle {
    public e1_2 owner;
    public long elapsedTime;
    public long timestamp;
}
