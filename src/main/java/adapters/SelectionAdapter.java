/*
 * Backs three lists, chosen by viewType. View type 0 shows search results with covers loaded
 * through ItemFormatter. View type 1 shows limit options as radio rows. Any other value shows a
 * patron's holds with cancel and change buttons. The untyped fields data and helper change meaning
 * with the view type: for 0 they hold the result list and the formatter, for 1 the selected code
 * and the tapped RadioButton, and for holds helper must be a Boolean. Row listeners get the
 * adapter and a position, and LimitClickListener writes data and helper back.
 */
package adapters;

import formatters.ItemFormatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.BibRecord;
import util.DialogFactory;
import util.SoapClient;

public final class SelectionAdapter extends ArrayAdapter {
    public BaseActivity activity;
    public LayoutInflater inflater;
    public Object helper;
    public Serializable data;
    public final int viewType;

    /**
     * View type 0. data is the same list passed to super, and getCount sizes it; the formatter is
     * built from the application context.
     */
    public SelectionAdapter(BaseActivity act, ArrayList objects) {
        super(act, R.layout.browse_search_list_item, objects);
        this.viewType = 0;
        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = act;
        this.data = objects;
        this.helper = new ItemFormatter(activity.getApplicationContext(), 5);
    }
    /**
     * Sets only viewType, so inflater, activity, data and helper must be assigned before rows are
     * drawn. For holds, helper must be a non-null Boolean, since it is unboxed.
     */
    public SelectionAdapter(Context context, int textViewResourceId, List objects, int viewType) {
        super(context, textViewResourceId, objects);
        this.viewType = viewType;
    }

    // The first view type counts the list held in data.
    @Override
    public int getCount() {
        switch (viewType) {
            case 0:
                ArrayList results = (ArrayList) data;
                return results.size();
            default:
                return super.getCount();
        }
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        switch (viewType) {
            case 0:
                BibRecord book = (BibRecord) getItem(position);
                CoverHolder holder;
                if(row == null) {
                    row = inflater.inflate(R.layout.browse_search_list_item, parent, false);
                    holder = new CoverHolder();
                    // The fields are reset, then cacheDir is set once per inflated row from
                    // SoapClient; url and id are refreshed below on every bind.
                    holder.url = "";
                    holder.cacheDir = "";
                    holder.id = 0;
                    holder.cacheDir = SoapClient.getCoverUrl(activity);
                    holder.cover = row.findViewById(R.id.image);
                    holder.title = row.findViewById(R.id.textBrowseTitle);
                    holder.subtitle = row.findViewById(R.id.textSubtitle);
                    holder.progress = row.findViewById(R.id.progressBar);
                    row.setTag(holder);
                } else {
                    holder = (CoverHolder) row.getTag();
                }
                holder.url = book.coverId;
                holder.id = book.bibNumber;
                // The progress bar is made visible on every bind, before loadCover is handed the
                // image view and bar along with this row's id, url and cache directory.
                holder.progress.setVisibility(View.VISIBLE);
                ((ItemFormatter)helper).loadCover(holder.id, holder.url, holder.cacheDir, holder.cover, holder.progress);
                holder.title.setText(book.title);
                holder.subtitle.setText(book.subtitle);
                break;
            case 1:
                model.LimitOption entry = (model.LimitOption) getItem(position);
                CheckableRowHolder radioHolder;
                if (row == null) {
                    row = inflater.inflate(R.layout.simple_radio_list_item, parent, false);
                    radioHolder = new CheckableRowHolder();
                    radioHolder.label = (TextView) row.findViewById(R.id.textLabel);
                    radioHolder.radio = (RadioButton) row.findViewById(R.id.radioButton);
                    row.setTag(radioHolder);
                }
                else {
                    radioHolder = (CheckableRowHolder) row.getTag();
                }
                radioHolder.label.setText(entry.name);
                // data holds the selected code here. The match ignores case, and an empty code
                // checks no row.
                if (!((String)data).isEmpty() && entry.code.equalsIgnoreCase((String)data)) {
                    radioHolder.radio.setChecked(true);
                }
                else {
                    radioHolder.radio.setChecked(false);
                }
                // helper holds the tapped RadioButton. Compared by identity, it stays checked even
                // when its code differs from data.
                if (helper != null && (RadioButton) helper == radioHolder.radio) {
                    radioHolder.radio.setChecked(true);
                }
                // The radio and the whole row both get the same listener work; only the mode
                // differs.
                radioHolder.radio.setOnClickListener(new LimitClickListener(this,position,0));
                row.setOnClickListener(new LimitClickListener(this,position,1));
                break;
            default:
                model.PatronHoldItem patronHoldItem = (model.PatronHoldItem) getItem(position);
                final HoldRowHolder holderHoldRow;
                if(row == null) {
                    holderHoldRow = new HoldRowHolder();
                    row = inflater.inflate(R.layout.patron_active_hold_row, parent, false);
                    holderHoldRow.title = (TextView)row.findViewById(R.id.textTitle);
                    holderHoldRow.pickupLibrary = (TextView)row.findViewById(R.id.textHoldPickupLibrary);
                    holderHoldRow.holdDate = (TextView)row.findViewById(R.id.textHoldDate);
                    holderHoldRow.author = (TextView)row.findViewById(R.id.textHoldAuthor);
                    holderHoldRow.readyDate = (TextView)row.findViewById(R.id.textReady);
                    holderHoldRow.readyLabel = (TextView)row.findViewById(R.id.textReadyLabel);
                    holderHoldRow.expiryDate = (TextView)row.findViewById(R.id.textHoldExpires);
                    holderHoldRow.expiryLabel = (TextView)row.findViewById(R.id.textHoldExpiryLabel);
                    holderHoldRow.cancelButton = (Button)row.findViewById(R.id.buttonCancel);
                    holderHoldRow.changeButton = (Button)row.findViewById(R.id.buttonChange);
                    row.setTag(holderHoldRow);
                }
                else {
                    holderHoldRow = (HoldRowHolder) row.getTag();
                }
                // Cancel uses mode 0 and change uses mode 1, both on the same row position.
                holderHoldRow.cancelButton.setOnClickListener(new HoldActionClickListener(this, position, 0));
                holderHoldRow.changeButton.setOnClickListener(new HoldActionClickListener(this, position, 1));
                holderHoldRow.title.setText(patronHoldItem.title);
                holderHoldRow.pickupLibrary.setText(DialogFactory.format(patronHoldItem.pickupLibrary));
                String holdDate = "-";
                // Both tests reject only an empty string, so an empty hold date shows "-".
                if (!patronHoldItem.holdDate.equalsIgnoreCase("") && !patronHoldItem.holdDate.isEmpty()) {
                    holdDate = DialogFactory.format(patronHoldItem.holdDate);
                }
                holderHoldRow.holdDate.setText(holdDate);
                holderHoldRow.author.setText(patronHoldItem.author);
                // When helper is true, the ready date shows only when present, and the expiry
                // shows as a date or "-". When false, the ready date, the expiry and the change
                // button are hidden.
                if ((Boolean)helper) {
                    if (patronHoldItem.readyDate == null || patronHoldItem.readyDate.isEmpty()) {
                        holderHoldRow.readyLabel.setVisibility(View.GONE);
                        holderHoldRow.readyDate.setVisibility(View.GONE);
                    } else {
                        holderHoldRow.readyLabel.setVisibility(View.VISIBLE);
                        holderHoldRow.readyDate.setVisibility(View.VISIBLE);
                        holderHoldRow.readyDate.setText(patronHoldItem.readyDate);
                    }

                    // holdDate is reused for the expiry text. It is reset to "-" first, so an
                    // empty expiry never shows the hold date.
                    holdDate = "-";
                    if (!patronHoldItem.expiryDate.equalsIgnoreCase("") &&
                            !patronHoldItem.expiryDate.isEmpty()) {
                        holdDate = DialogFactory.format(patronHoldItem.expiryDate);
                    }
                    holderHoldRow.expiryDate.setText(holdDate);
                }
                else {
                    holderHoldRow.readyLabel.setVisibility(View.GONE);
                    holderHoldRow.readyDate.setVisibility(View.GONE);
                    holderHoldRow.expiryDate.setVisibility(View.GONE);
                    holderHoldRow.expiryLabel.setVisibility(View.GONE);
                    holderHoldRow.changeButton.setVisibility(View.GONE);
                }
                break;
        }
        return row;
    }
}
