// Compile-only stand-in for an outside-library type (RecyclerView DefaultItemAnimator) named by merged class TaskRunnable (case 9).
package recycler;

import java.util.ArrayList;

public class DefaultItemAnimator extends ItemAnimator {
    public ArrayList pendingRemovals;
    public ArrayList pendingMoves;
    public ArrayList pendingChanges;
    public ArrayList pendingAdditions;
    public ArrayList movesList;
    public ArrayList changesList;
    public ArrayList additionsList;
    public long removeDuration;
    public long moveDuration;
    public long changeDuration;
}
