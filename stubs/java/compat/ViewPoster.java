// Compile-only stand-in for an outside-library type (androidx.core ViewCompat.postOnAnimation) named by merged class DispatchTask (case 26).
package compat;

import android.view.View;

public final class ViewPoster {
    /**
     * Drops the runnable, while ViewCompat posts it for the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable action) {
    }
}
