/*
 * Holds one row's title and value text views so an adapter can reuse them.
 */
package adapters;

import android.widget.TextView;

public final class TitleValueHolder {
    public TextView title;
    public TextView value;
}
