// Compile-only stand-in for an outside-library type (AppCompat ActionMenuView) named by merged class DispatchTask and merged class PatronTask.
package androidx.appcompat.widget;

/**
 * AppCompat's ActionMenuView is a layout view; this stub extends nothing.
 */
public class ActionMenuView {
    public ActionMenuPresenter mPresenter;
}
