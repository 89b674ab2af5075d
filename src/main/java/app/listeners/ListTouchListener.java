/*
 * Touch handler that sets the immediate parent's no-intercept request on down and move, and clears
 * it on up and cancel. It never consumes the event.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a list inside the scrolling detail page scroll by itself: while a finger is on
 * it, the parents may not take the touch away.
 */
public final class ListTouchListener implements View.OnTouchListener {
    /**
     * The index argument is ignored.
     */
    public ListTouchListener(int index) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Repeated on every MOVE; the request passes up through all ancestors, not just
                // the direct parent.
                if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on UP and CANCEL so the parents can intercept the next gesture again.
                if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The list still handles the touch itself.
        return false;
    }
}
