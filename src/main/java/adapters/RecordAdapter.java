/*
 * Draws two row kinds, chosen by viewType. View type 0 shows an item's copy details with a hold
 * button and, when map data exists, a map link. Any other value shows a check-out history row with
 * an action button. Both attach an ItemClickListener whose mode matches the row kind, and that
 * listener reads activity back from this adapter, plus holder for history rows.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BaseActivity;

import java.util.List;

import util.DialogFactory;
import util.SoapClient;

public final class RecordAdapter extends ArrayAdapter {
    public BaseActivity activity;
    public LayoutInflater inflater;
    /**
     * In view type 0 this is overwritten with the current row's BibHolder on each getView. The
     * history listener instead casts it to the list of history rows, so in that case it must hold
     * that list.
     */
    public Object holder;
    public final int viewType;

    /**
     * Sets only viewType, so inflater, activity and holder must be assigned before the first
     * getView.
     */
    public RecordAdapter(Context context, int textViewResourceId, List objects, int viewType) {
        super(context, textViewResourceId, objects);
        this.viewType = viewType;
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        switch (viewType){
            case 0:
                model.ItemEntry bib = (model.ItemEntry) getItem(position);

                if(row == null) {
                    row = inflater.inflate(R.layout.bib_detail_row, parent, false);
                    holder = new BibHolder();

                    ((BibHolder)holder).title = (TextView)row.findViewById(R.id.textBibTitle);
                    ((BibHolder)holder).collection = (TextView) row.findViewById(R.id.textAuthor);
                    ((BibHolder)holder).callNumber = (TextView)row.findViewById(R.id.textCallNo);
                    ((BibHolder)holder).branch = (TextView)row.findViewById(R.id.textPublisher);
                    ((BibHolder)holder).location = (TextView)row.findViewById(R.id.textYear);
                    ((BibHolder)holder).status = (TextView)row.findViewById(R.id.textStatus);
                    ((BibHolder)holder).holdButton = (Button)row.findViewById(R.id.buttonHold);
                    ((BibHolder)holder).mapLink = (TextView)row.findViewById(R.id.textMapLink);
                    row.setTag(((BibHolder)holder));
                }
                else {
                    holder = (BibHolder) row.getTag();
                }
                ((BibHolder)holder).title.setText(bib.title);
                ((BibHolder)holder).collection.setText(bib.collection);
                ((BibHolder)holder).callNumber.setText(bib.callNo);
                ((BibHolder)holder).branch.setText(bib.branch);
                ((BibHolder)holder).location.setText(bib.location);
                ((BibHolder)holder).status.setText(bib.status);

                // Without mapImage the link is made INVISIBLE, which keeps its space and hides a
                // link a recycled row showed earlier. With it, an anchor is built through
                // Html.fromHtml and made tappable by LinkMovementMethod.
                if (bib.mapImage != null) {
                    String label = "Map";
                    // The link targets the server's Map.aspx page with the image name attached.
                    String url = SoapClient.getServerUrl(parent.getContext()) + "/Map.aspx?Image=" + bib.mapImage;
                    // Icon, x, y and url are appended only when iconName is not the literal string
                    // "null".
                    if (!bib.iconName.equals("null")) {
                        // Coordinates keep only the part before the first dot, e.g. "12.7" becomes
                        // "12"; a value with no dot is kept whole.
                        String[] x = bib.mapX.split("\\.");
                        String[] y = bib.mapY.split("\\.");
                        url += "&Icon=" + bib.iconName + "&x=" + x[0] + "&y=" + y[0] + "&url=" + bib.mapUrl;
                    }
                    ((BibHolder)holder).mapLink.setText(Html.fromHtml("<a href=\"" + url + "\">" + label + "</a>"));
                    ((BibHolder)holder).mapLink.setVisibility(View.VISIBLE);
                    ((BibHolder)holder).mapLink.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    ((BibHolder)holder).mapLink.setVisibility(View.INVISIBLE);
                }

                ((BibHolder)holder).holdButton.setOnClickListener(new ItemClickListener(this, position, 0));
                break;
            default:
                model.CheckOutHistoryModel currentObj = (model.CheckOutHistoryModel) getItem(position);
                ActionRowHolder actionRowHolder;
                if(row == null)
                {
                    row = inflater.inflate(R.layout.check_out_history_row, parent, false);
                    actionRowHolder = new ActionRowHolder();
                    actionRowHolder.title = (TextView)row.findViewById(R.id.textTitle);
                    actionRowHolder.date = (TextView)row.findViewById(R.id.textDate);
                    actionRowHolder.author = (TextView)row.findViewById(R.id.textHistoryAuthor);
                    actionRowHolder.actionButton = (Button)row.findViewById(R.id.buttonCancel);
                    row.setTag(actionRowHolder);
                }
                else
                {
                    actionRowHolder = (ActionRowHolder)row.getTag();
                }
                actionRowHolder.title.setText(currentObj.title);
                // Author and date pass through DialogFactory.format; the title is shown as given.
                actionRowHolder.author.setText(DialogFactory.format(currentObj.author));
                actionRowHolder.date.setText(DialogFactory.format(currentObj.date));
                actionRowHolder.actionButton.setOnClickListener(new ItemClickListener(this, position, 2));
                break;
        }
        return row;
    }



}
