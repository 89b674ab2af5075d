// Compile-only stand-in for an outside-library type (RecyclerView DefaultItemAnimator.MoveInfo) named by merged class TaskRunnable (case 9).
package recycler;

public class MoveInfo {
}
