/*
 * Caches a checked-out item row's views and renew controls for LibraryAdapter; author is bound to
 * the textDate view.
 */
package adapters;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public final class RenewHolder {
    public TextView title;
    public TextView author;
    public TextView dueDate;
    public TextView callNumber;
    public TextView barcode;
    public Button renewButton;
    public CheckBox renewCheck;
}
