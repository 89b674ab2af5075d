// Compile-only stand-in for an outside-library type (AppCompat Toolbar) named by merged class PatronTask and MultiActionClickListener.
package androidx.appcompat.widget;

import h.q0_2;

/**
 * AppCompat's Toolbar is a ViewGroup; this stub is a plain class.
 */
public class Toolbar {
    public ActionMenuView mMenuView;
    public q0_2 T;
}
