// Compile-only stand-in for an outside-library type (RecyclerView StaggeredGridLayoutManager) named by merged class TaskRunnable (case 10).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /**
     * Empty here, while the library method looks for span gaps and requests a new layout.
     */
    public void checkForGaps() {
    }
}
