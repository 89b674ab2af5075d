/*
 * Plain view cache for one summary row. Its fields are public, written by whatever binds the row,
 * and carry no logic.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Row views of the patron summary; the patron block (name, id, barcode, expiry, barcode
 * pictures) is shown only in the first row.
 */
public final class PatronHolder {
    /**
     * The image address is kept next to the views; nothing in this class loads it.
     */
    public String imageUrl;
    public ImageView iconView;
    public TextView title;
    public TextView count;
    public TextView nameLabel;
    public TextView nameView;
    public TextView idLabel;
    public TextView idView;
    public TextView barcodeLabel;
    public TextView barcodeView;
    public TextView expiryLabel;
    public TextView expiryView;
    /**
     * barcodeImage and remoteBarcodeImage are two separate picture views in the patron block.
     */
    public ImageView barcodeImage;
    public View actionButton;
    public ImageView remoteBarcodeImage;
    public ProgressBar progressBar;
}
