/*
 * Caches a check-out history row's title, author, date and action button views for reuse.
 */
package adapters;

import android.widget.Button;
import android.widget.TextView;

public final class ActionRowHolder {
    public TextView title;
    public TextView author;
    public TextView date;
    public Button actionButton;
}
