/*
 * Two public view fields with no logic; callers set and read them directly.
 */
package adapters;

import android.widget.TextView;

/**
 * Caches the date and text views of one message row.
 */
public final class DateHolder {
    public TextView date;
    public TextView label;
}
