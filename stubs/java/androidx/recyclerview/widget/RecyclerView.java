// Compile-only stand-in for an outside-library type (RecyclerView) named by merged class TaskRunnable (case 9).
package androidx.recyclerview.widget;

import recycler.ItemAnimator;

public class RecyclerView {
    public ItemAnimator mItemAnimator;
    public boolean mPostedAnimatorRunner;
}
