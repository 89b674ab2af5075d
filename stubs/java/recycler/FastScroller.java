// Compile-only stand-in for an outside-library type (RecyclerView FastScroller) named by merged class TaskRunnable (case 8).
package recycler;

import android.animation.ValueAnimator;

public class FastScroller {
    public int animationState;
    public ValueAnimator showHideAnimator;
}
