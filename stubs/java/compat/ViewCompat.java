// Compile-only stand-in for an outside-library type (androidx.core ViewCompat) named by merged class TaskRunnable (cases 4 and 9).
package compat;

import android.view.View;

public final class ViewCompat {
    /**
     * Drops the runnable, while ViewCompat posts it for the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable action) {
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
    }
}
