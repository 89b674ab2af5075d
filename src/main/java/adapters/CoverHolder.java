/*
 * Keeps a cover row's views next to its image request inputs: url, cache directory and record id,
 * which are refreshed on each bind.
 */
package adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class CoverHolder {
    public String url;
    public String cacheDir;
    public long id;
    public ImageView cover;
    public ProgressBar progress;
    public TextView title;
    public TextView subtitle;
}
