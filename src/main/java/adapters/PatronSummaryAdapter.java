/*
 * Renders the patron summary list, where each row shows an icon, a label and an optional count.
 * The first row also shows the patron's name, id, barcode and expiry date, a locally drawn Code 39
 * barcode and a barcode image loaded from the server. The caller must set inflater, activity and
 * the patron fields after construction, because getView reads them and the constructor only hands
 * the list to ArrayAdapter. Rows are recycled, so every bind makes the personal views visible at
 * position 0 and gone elsewhere; a reused first row then never shows patron details in other
 * positions.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;

import formatters.ImageLoadCallback;

import com.google.zxing.MultiFormatWriter;

import formatters.ItemFormatter;

import util.DialogFactory;
import util.SoapClient;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.listeners.MultiActionClickListener;

import net.UrlUtil;

/**
 * Adapter for the patron summary list; the first row shows the patron's details and barcode
 */
public final class PatronSummaryAdapter extends ArrayAdapter<SummaryItem> {

    public LayoutInflater inflater;
    public PatronSummaryActivity activity;

    // personalData
    public String patronName;
    public String patronId;
    public String barcode;
    public String expiryDate;

    public ItemFormatter urlBuilder;

    public PatronSummaryAdapter(Context context, int resId, List<SummaryItem> objects) {
        super(context, resId, objects);
    }

    @Override
    public final View getView( final int position, View convertView, ViewGroup parent) {

        SummaryItem item = getItem(position);
        Context context = activity;

        PatronHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_label_count_profile, parent, false);

            holder = new PatronHolder();
            holder.imageUrl = "";
            // Each newly inflated row builds the server image URL once, keeping the [BARCODE]
            // placeholder that is filled in on every bind of the first row.
            holder.imageUrl = UrlUtil.join(SoapClient.getServerUrl(context), "/ReadImage.aspx?barcode=[BARCODE]");
            holder.iconView = convertView.findViewById(R.id.img1);
            holder.title = convertView.findViewById(R.id.textProfileLabel);
            holder.count = convertView.findViewById(R.id.textProfilePageCount);

            holder.nameLabel = convertView.findViewById(R.id.textProfileName);
            holder.nameView = convertView.findViewById(R.id.textProfileNameBody);
            holder.idLabel = convertView.findViewById(R.id.textBarcodeIdentifier);
            holder.idView = convertView.findViewById(R.id.textBarcodeIdentifierBody);
            holder.barcodeLabel = convertView.findViewById(R.id.textBarcode);
            holder.barcodeView = convertView.findViewById(R.id.textBarcodeBody);
            holder.expiryLabel = convertView.findViewById(R.id.textExpDate);
            holder.expiryView = convertView.findViewById(R.id.textExpDateBody);

            holder.barcodeImage = convertView.findViewById(R.id.barcodeImage);
            holder.actionButton = convertView.findViewById(R.id.imgFriend);
            // The click listener is attached once, when the row is inflated, not on every bind.
            holder.actionButton.setOnClickListener(new MultiActionClickListener(9, this));

            holder.remoteBarcodeImage = convertView.findViewById(R.id.barcodePic);
            holder.progressBar = convertView.findViewById(R.id.barcodeProgress);

            convertView.setTag(holder);
        } else
            holder = (PatronHolder) convertView.getTag();

        String title = item.label;
        int count = item.count;
        holder.iconView.setImageDrawable(context.getResources().getDrawable(item.iconId));
        holder.title.setText(title);
        // A count of -1 leaves the count blank; any other value, zero included, shows in
        // parentheses, such as "(0)".
        if(count == -1)
            holder.count.setText("");
        else
            holder.count.setText("(" + count + ")");

        // this is the top item (personal data), so set and show it
        if(position == 0) {

            holder.nameLabel.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.idLabel.setVisibility(View.VISIBLE);
            holder.idView.setVisibility(View.VISIBLE);
            holder.barcodeLabel.setVisibility(View.VISIBLE);
            holder.barcodeView.setVisibility(View.VISIBLE);
            holder.expiryLabel.setVisibility(View.VISIBLE);
            holder.expiryView.setVisibility(View.VISIBLE);

            holder.barcodeImage.setVisibility(View.VISIBLE);
            holder.remoteBarcodeImage.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);

            holder.nameView.setText(patronName);
            holder.idView.setText(patronId);
            holder.barcodeView.setText(barcode);
            holder.expiryView.setText(DialogFactory.formatDate(expiryDate));

            // Both dates start as the current time; if expiryDate is null or does not match the
            // pattern, the exception is swallowed and expDate keeps its initial value.
            Date today = new Date();
            Date expDate = new Date();
            // Expects a full timestamp: year-month-day, a literal T, then hours, minutes and
            // seconds, read in the default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                expDate = df.parse(expiryDate);
            } catch(Exception ex) {}

            // An expiry at or before now is drawn in light red and a later one in black; both
            // branches set the color, so a recycled row never keeps a stale one.
            if(expDate.compareTo(today) <= 0)
                holder.expiryView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            else
                holder.expiryView.setTextColor(context.getResources().getColor(android.R.color.black));

            try {
                String barcode = this.barcode;
                MultiFormatWriter writer = new MultiFormatWriter();
                // Code 39 carries only upper-case letters, hence toUpperCase. The 600 by 120
                // matrix is copied pixel by pixel, with dark modules black and the rest
                // transparent. A null barcode throws here, is caught by the general catch and is
                // logged, leaving the image as it was.
                BitMatrix bitMatrix = writer.encode(barcode.toUpperCase(), BarcodeFormat.CODE_39, 600, 120);
                Bitmap bitmap = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);
                for(int x = 0; x < 600; x++)
                    for(int y = 0; y < 120; y++)
                        bitmap.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK : Color.TRANSPARENT);
                holder.barcodeImage.setImageBitmap(bitmap);
            }
            catch(WriterException ex) {
                Log.e("gen patronBarcode error", ex.getMessage());
            }
            catch(Exception ex) {
                Log.e("gen patronBarcode error", ex.getMessage());
            }

            // The progress bar is shown before the load starts; the callback receives both the bar
            // and the image view for when Picasso finishes.
            holder.progressBar.setVisibility(View.VISIBLE);

            // put the barcode into the image url and load the remote barcode picture
            String fullUrl = this.barcode;
            ImageView remoteBarcodeImage = holder.remoteBarcodeImage;
            ProgressBar progressBar = holder.progressBar;

            // Replaces the placeholder with the patron's barcode; Picasso then loads that URL into
            // the image view asynchronously.
            String url = holder.imageUrl.replace("[BARCODE]", fullUrl);
            Picasso.get().load(url).into(remoteBarcodeImage, new ImageLoadCallback(progressBar, remoteBarcodeImage));

        } else { // item is not the personal data

            // Non-personal rows hide every personal view and the progress bar, using GONE so they
            // take no space.
            holder.nameLabel.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.idLabel.setVisibility(View.GONE);
            holder.idView.setVisibility(View.GONE);
            holder.barcodeLabel.setVisibility(View.GONE);
            holder.barcodeView.setVisibility(View.GONE);
            holder.expiryLabel.setVisibility(View.GONE);
            holder.expiryView.setVisibility(View.GONE);

            holder.barcodeImage.setVisibility(View.GONE);
            holder.remoteBarcodeImage.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);

            holder.progressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

}
