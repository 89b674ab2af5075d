package adapters;

import android.widget.TextView;

/**
 * Caches the title, date, note and author views of one row.
 */
public final class NoteHolder {
    public TextView title;
    public TextView date;
    public TextView note;
    public TextView author;
}
