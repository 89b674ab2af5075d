// Compile-only stand-in for an outside-library type (Material TextInputLayout) named by merged class MultiActionClickListener (cases 12-14).
package com.google.android.material.textfield;

import android.widget.EditText;

public class TextInputLayout {
    public Object q0;
    public Object s0;

    public EditText getEditText() {
        // Always null here, while TextInputLayout returns its edit text.
        return null;
    }

    public void k(Object button, Object tint) {
    }
}
