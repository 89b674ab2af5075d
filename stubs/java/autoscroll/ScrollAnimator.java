// Compile-only stand-in for an outside-library type (androidx.core AutoScrollHelper.ClampedScroller) named by merged class TaskRunnable (case 4).
package autoscroll;

public class ScrollAnimator {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public float stopValue;
    public int effectiveRampDown;
    public float targetVelocityY;

    public float getValueAt(long time) {
        // Always 0 here, while ClampedScroller computes the ramp value.
        return 0.0F;
    }
}
