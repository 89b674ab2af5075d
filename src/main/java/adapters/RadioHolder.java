/*
 * Caches a library row's label and radio button so LibraryAdapter can reuse them.
 */
package adapters;

import android.widget.RadioButton;
import android.widget.TextView;

public final class RadioHolder {
    public TextView label;
    public RadioButton radio;
}
