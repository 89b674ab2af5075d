/*
 * Holds one row's title, author and date text views for reuse.
 */
package adapters;

import android.widget.TextView;

public final class TitleHolder {
    public TextView title;
    public TextView author;
    public TextView date;
}
