// Compile-only stand-in for an outside-library type (androidx.core ResourcesCompat.FontCallback) named by merged class DispatchTask (case 0).
package font;

import android.graphics.Typeface;

public interface TypefaceListener {
    void onTypeface(Typeface typeface);
}
