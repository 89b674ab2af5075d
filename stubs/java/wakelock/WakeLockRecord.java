// Compile-only stand-in for an outside-library type (GMS WakeLock) named by merged class TaskRunnable (case 23).
package wakelock;

public class WakeLockRecord {
    public final Object lock = new Object();
    public String tag;
    public int refCount;

    public boolean isHeld() {
        return false;
    }

    public void release() {
    }

    public void notifyReleased() {
    }
}
