// Compile-only stand-in for an outside-library type (Material clear-text end-icon delegate) named by merged class MultiActionClickListener (case 12).
package t1;

import com.google.android.material.textfield.TextInputLayout;

public class e_2 {
    public TextInputLayout a;
}
