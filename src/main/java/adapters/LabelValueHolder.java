/*
 * Holds one row's label and value text views so an adapter can reuse them.
 */
package adapters;

import android.widget.TextView;

public final class LabelValueHolder {
    public TextView label;
    public TextView value;
}
