/*
 * Backs two lists, chosen by viewType. View type 0 lists libraries as radio rows and saves the
 * tapped one through selectLibrary. View type 1 lists checked-out items with a due date, a renew
 * button and a checkbox. Click listeners get the adapter and a position and write back into
 * selection, checkedView and items. In view type 0, selection holds the saved library code and
 * checkedView holds the last tapped radio; in view type 1, both must hold the
 * PatronCheckOutActivity.
 */
package adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BaseActivity;
import talraria.alist4.m_opac2.activity.BrowseLibrariesActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.LibraryEntry;
import requests.RequestParams;
import util.DialogFactory;
import util.SoapClient;

public final class LibraryAdapter extends ArrayAdapter {
    public BaseActivity activity;
    /**
     * Same list passed to super. Listeners index it by row position, so it must stay in step with
     * the rows.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public Object selection;
    public KeyEvent.Callback checkedView;
    public final int viewType;

    /**
     * View type 0. selection starts empty and is then replaced by the library code saved in
     * SoapClient.
     */
    public LibraryAdapter(BaseActivity act, ArrayList objects) {
        super(act, R.layout.simple_radio_list_item, objects);
        this.viewType = 0;
        selection = "";
        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = act;
        this.items = objects;
        selection = SoapClient.getLibraryCode(activity);
    }

    /**
     * View type 1 sets nothing else, so inflater, activity, items, selection and checkedView must
     * be assigned before the first getView.
     */
    public LibraryAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.viewType = 1;
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        switch (viewType){
            case 0:
                LibraryEntry libraryEntry = (LibraryEntry) getItem(position);
                RadioHolder holder;
                // A null row is inflated and its views are cached in the row's tag; a recycled row
                // reuses that tag.
                if (row == null) {
                    row = inflater.inflate(R.layout.simple_radio_list_item, parent, false);
                    holder = new RadioHolder();
                    holder.label = (TextView) row.findViewById(R.id.textLabel);
                    holder.radio = (RadioButton) row.findViewById(R.id.radioButton);
                    row.setTag(holder);
                } else {
                    holder = (RadioHolder) row.getTag();
                }
                holder.label.setText(libraryEntry.displayName);
                // An exact, case-sensitive match against the saved code; an empty selection checks
                // no row.
                if (!((String) selection).isEmpty() && ((String) selection).equals(libraryEntry.code)) {
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
                // The tapped RadioButton stays checked by object identity, even when its code
                // differs from the saved one.
                if (checkedView != null && (RadioButton) checkedView == holder.radio) {
                    holder.radio.setChecked(true);
                }
                // The radio and the whole row both run the same selection; only the mode differs.
                holder.radio.setOnClickListener(new RadioClickListener(this, position, 0));
                row.setOnClickListener(new RadioClickListener(this, position, 1));
                break;
            default:
                model.SelectableItem current = (model.SelectableItem) getItem(position);
                RenewHolder renewHolder;
                if(row == null) {
                    row = inflater.inflate(R.layout.patron_book_row, parent, false);
                    renewHolder = new RenewHolder();
                    renewHolder.title = (TextView)row.findViewById(R.id.textTitle);
                    renewHolder.author = (TextView)row.findViewById(R.id.textDate);
                    renewHolder.dueDate = (TextView)row.findViewById(R.id.textDueDate);
                    renewHolder.callNumber = (TextView)row.findViewById(R.id.textCallNumber);
                    renewHolder.barcode= (TextView)row.findViewById(R.id.textBarcode);
                    renewHolder.renewButton = (Button)row.findViewById(R.id.buttonRenew);
                    renewHolder.renewCheck = (CheckBox)row.findViewById(R.id.checkBox);
                    row.setTag(renewHolder);
                }
                else {
                    renewHolder = (RenewHolder)row.getTag();
                }
                String dueDate = current.dueDate;
                Boolean isOverDueDate = false; // until proven otherwise
                SimpleDateFormat odateFormat;
                odateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // The due date must read as yyyy-MM-dd'T'HH:mm:ss. Both it and today are cut
                    // to dd/MM/yyyy and parsed again, so times are dropped and an item due today
                    // shows red, just like one due earlier.
                    Date date = odateFormat.parse(dueDate);
                    SimpleDateFormat ndateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = ndateFormat.format(date);
                    String fDate = ndateFormat.format(Calendar.getInstance().getTime());
                    if (ndateFormat.parse(fDate).equals(ndateFormat.parse(formattedDate))
                            || ndateFormat.parse(fDate).after(ndateFormat.parse(formattedDate)))
                        isOverDueDate = true;
                } catch (Exception e) {
                    // an unreadable due date counts as not overdue
                }
                // In this view type selection holds the PatronCheckOutActivity, whose resources
                // supply the colors.
                PatronCheckOutActivity ctx = (PatronCheckOutActivity) selection;
                if (isOverDueDate) {
                    renewHolder.dueDate.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
                } else {
                    renewHolder.dueDate.setTextColor(ctx.getResources().getColor(android.R.color.black));
                }
                renewHolder.title.setText(current.title);
                renewHolder.author.setText(DialogFactory.format(current.author));
                renewHolder.dueDate.setText(DialogFactory.format(current.dueDate));
                renewHolder.callNumber.setText(current.callNumber);
                renewHolder.barcode.setText(current.barcode);
                // The checkbox state comes from the item, not the recycled view, so a reused row
                // shows its own item's tick.
                renewHolder.renewCheck.setChecked(current.checked);
                renewHolder.renewButton.setOnClickListener(new ItemClickListener(this, position, 1));
                renewHolder.renewCheck.setOnClickListener(new CheckBoxClickListener(this, current, renewHolder));
                break;
        }
        return row;
    }

    /**
     * Saves the chosen library's code and service URL, then submits task 105 with its name and code.
     * items must hold a LibraryEntry at this position, and adapter.activity must be a
     * BrowseLibrariesActivity.
     */
    public static void selectLibrary(LibraryAdapter adapter, int position) {
        LibraryEntry entry = (LibraryEntry) adapter.items.get(position);
        SoapClient.saveLibrary(adapter.activity, entry.code, entry.url);

        RequestParams params = new RequestParams();
        params.payload = entry.name;
        params.libraryCode = entry.code;

        ((BrowseLibrariesActivity) adapter.activity).browseController.submit(105, params);
    }
}
