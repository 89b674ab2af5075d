// Compile-only stand-in for an outside-library type (Material dropdown end-icon delegate) named by merged class MultiActionClickListener (case 13).
package t1;

import android.widget.AutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public class m_2 {
    public TextInputLayout a;

    public static void d(m_2 delegate, AutoCompleteTextView view) {
    }
}
