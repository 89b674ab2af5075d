// Compile-only stand-in for an outside-library type (Material password-toggle end-icon delegate) named by merged class MultiActionClickListener (default).
package t1;

import com.google.android.material.textfield.TextInputLayout;

public class p_2 {
    public TextInputLayout a;

    public static boolean d(p_2 delegate) {
        return false;
    }
}
