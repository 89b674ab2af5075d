// Compile-only stand-in for an outside-library type (RecyclerView DefaultItemAnimator runner) named by merged class TaskRunnable (case 9).
package recycler;

import java.util.ArrayList;

public final class AnimationRunnable implements Runnable {
    public AnimationRunnable(DefaultItemAnimator animator, ArrayList list, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
