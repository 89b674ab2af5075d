/*
 * Caches a limit option row's label and radio button views for reuse.
 */
package adapters;

import android.widget.RadioButton;
import android.widget.TextView;

public final class CheckableRowHolder {
    public TextView label;
    public RadioButton radio;
}
