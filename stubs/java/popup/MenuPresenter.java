// Compile-only stand-in for an outside-library type (AppCompat ActionMenuPresenter) named by merged class DispatchTask (case 27).
package popup;

import android.view.View;
import menu.MenuState;

public class MenuPresenter {
    public MenuState menu;
    public View hostView;
    public OverflowWindow overflowPopup;
    public Object pendingOpen;
}
