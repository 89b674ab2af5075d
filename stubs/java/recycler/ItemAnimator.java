// Compile-only stand-in for an outside-library type (RecyclerView ItemAnimator) named by merged class TaskRunnable (case 9).
package recycler;

public class ItemAnimator {
}
