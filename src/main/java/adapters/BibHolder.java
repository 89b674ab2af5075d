/*
 * Caches an item row's views for RecordAdapter, where collection, branch and location are bound to
 * textAuthor, textPublisher and textYear.
 */
package adapters;

import android.widget.Button;
import android.widget.TextView;

public final class BibHolder {
    public TextView title;
    public TextView collection;
    public TextView branch;
    public TextView location;
    public TextView status;
    public TextView callNumber;
    public TextView mapLink;
    public Button holdButton;
}
