// Compile-only stand-in for an outside-library type (AppCompat ActionMenuPresenter) named by merged class PatronTask.
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    /**
     * Always false and shows nothing; AppCompat's can open the overflow and return true.
     */
    public boolean showOverflowMenu() {
        return false;
    }
}
