// Compile-only stand-in for an outside-library type (AppCompat DropDownListView) named by merged class PatronTask.
package androidx.appcompat.widget;

public class DropDownListView {
    public Runnable mResolveHoverRunnable;

    /**
     * Empty here; AppCompat's refreshes the list selector's drawable state.
     */
    public void drawableStateChanged() {
    }
}
