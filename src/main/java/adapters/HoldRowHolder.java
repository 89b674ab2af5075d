/*
 * Plain view cache for one hold row. Ready date and expiry date each have a value view and a
 * separate label view.
 */
package adapters;

import android.widget.Button;
import android.widget.TextView;

/**
 * Row views of one hold: its texts and the cancel and change-pickup buttons.
 */
public final class HoldRowHolder {
    public TextView title;
    public TextView pickupLibrary;
    public TextView holdDate;
    public TextView author;
    public TextView readyDate;
    public TextView readyLabel;
    public TextView expiryDate;
    public TextView expiryLabel;
    public Button cancelButton;
    public Button changeButton;
}
