/*
 * Holds one row's title and value text views for adapter reuse.
 */
package adapters;

import android.widget.TextView;

public final class NameValueHolder {
    public TextView title;
    public TextView value;
}
