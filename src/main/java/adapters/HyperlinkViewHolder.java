/*
 * Holds a hyperlink row's title and link views, reused through the view tag.
 */
package adapters;

import android.widget.TextView;

public final class HyperlinkViewHolder {
    public TextView titleView;
    public TextView linkView;
}
