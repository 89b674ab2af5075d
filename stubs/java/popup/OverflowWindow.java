// Compile-only stand-in for an outside-library type (AppCompat OverflowPopup) named by merged class DispatchTask (case 27).
package popup;

import android.view.View;

public class OverflowWindow {
    public View anchor;

    public boolean isOpen() {
        return false;
    }

    public void open(int x, int y, boolean useOffsets, boolean showTitle) {
    }
}
