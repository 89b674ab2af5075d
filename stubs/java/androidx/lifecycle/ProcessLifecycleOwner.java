// Compile-only stand-in for an outside-library type (androidx.lifecycle ProcessLifecycleOwner) named by merged class TaskRunnable (case 22).
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int mResumedCounter;
    public int mStartedCounter;
    public boolean mPauseSent;
    public boolean mStopSent;
    public LifecycleRegistry mRegistry;
}
