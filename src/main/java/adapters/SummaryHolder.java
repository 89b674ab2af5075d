/*
 * Holds a label view and a value view for one reusable row.
 */
package adapters;

import android.widget.TextView;

public final class SummaryHolder {
    public TextView label;
    public TextView value;
}
