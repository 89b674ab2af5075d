// Compile-only stand-in for an outside-library type (androidx.core AutoScrollHelper) named by merged class TaskRunnable (case 4).
package autoscroll;

import android.view.View;
import android.widget.ListView;

public class EdgeScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public ScrollAnimator scroller;
    public View target;
    public ListView listTarget;

    public boolean shouldAnimate() {
        // Always false here, while AutoScrollHelper checks whether the target can still scroll.
        return false;
    }
}
