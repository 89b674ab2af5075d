/*
 * Two public view fields with no logic; callers set and read them directly.
 */
package adapters;

import android.widget.TextView;

/**
 * Caches the title and type views of one saved-search row.
 */
public final class PreferredSearchHolder {
    public TextView title;
    public TextView keyword;
}
