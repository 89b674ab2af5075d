// Compile-only stand-in for an outside-library type (androidx.customview ViewDragHelper) named by merged class DispatchTask (case 26).
package drag;

public class DragTracker {
    public boolean continueSettle() {
        // Always false here, while ViewDragHelper returns true while a settle is running.
        return false;
    }
}
