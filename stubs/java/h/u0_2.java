// Compile-only stand-in for an outside-library type (AppCompat ToolbarWidgetWrapper) named by merged class MultiActionClickListener (case 11).
package h;

import android.view.View;

public class u0_2 {
    public View a;
    public Object k;
}
