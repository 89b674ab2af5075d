package adapters;

import android.widget.TextView;

/**
 * Caches the title, copies, received date and status views of one order row.
 */
public final class NoteHolder {
    public TextView title;
    public TextView copies;
    public TextView status;
    public TextView receivedDate;
}
