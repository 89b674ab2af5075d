// Compile-only stand-in for an outside-library type (AppCompat ListPopupWindow) named by merged class ScrollPageListener (default).
package popup;

import android.os.Handler;
import android.widget.PopupWindow;

public class PopupHolder {
    public PopupWindow popupWindow;
    public Handler handler;
    public Runnable resizeRunnable;
}
