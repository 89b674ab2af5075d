/*
 * Handles row button taps for three adapters, picked by mode. Mode 0 takes a record row and either
 * starts ChangeReceiveActivity for a result or calls renewItem, depending on canChangeReceive.
 * Mode 1 submits task 120 for one checked-out item. Any other mode stores a history row's value on
 * the activity and shows its alert dialog.
 */
package adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;

import java.util.ArrayList;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final ArrayAdapter adapter;
    public final int position;
    public final int mode;

    public ItemClickListener(ArrayAdapter adapter, int position, int type){
        mode = type;
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
                RecordAdapter adp = (RecordAdapter) adapter;
                model.ItemEntry clickedItem = (model.ItemEntry) adp.getItem(position);
                BibDetailActivity activity = (BibDetailActivity) adp.activity;
                // The item number is stored on the activity first, and the extras below read it
                // back from there.
                activity.itemNo = clickedItem.itemNo;
                if (activity.canChangeReceive) {
                    Intent changeReceiveIntent = new Intent(activity, ChangeReceiveActivity.class);
                    changeReceiveIntent.putExtra("itemNo", activity.itemNo);
                    changeReceiveIntent.putExtra("bibNo", activity.bibNo);
                    // pickupRequest is the request code, which lets the activity's result handler
                    // tell this return apart.
                    activity.startActivityForResult(changeReceiveIntent, activity.pickupRequest);
                } else {
                    activity.renewItem();
                }
                break;
            case 1:
                LibraryAdapter libAdapter = (LibraryAdapter) adapter;
                PatronCheckOutActivity act = (PatronCheckOutActivity) libAdapter.activity;
                // Mode 1 renews one checked-out item. Its number goes into the credentials map
                // under "itemNo" (value first, key second) before task 120 runs.
                String itemNo = ((model.SelectableItem)libAdapter.items.get(position)).itemNo;
                act.credentials.addParam(itemNo, "itemNo");
                // itemNoList gets a new one-element list holding just this row's item, so task 120
                // receives a list even for a single renewal.
                act.credentials.addParam(new ArrayList(java.util.Collections.singletonList(libAdapter.items.get(position))), "itemNoList");
                act.progressDialog.show();
                act.batchPending = true;
                act.taskRunner.execute(120, act.credentials);
                break;
                default: // case 2:
                RecordAdapter adap = (RecordAdapter) adapter;
                // adap.holder must hold the list of CheckOutHistoryModel rows here. The row's
                // value is placed in pendingValue before the dialog is shown.
                String identifier = ((model.CheckOutHistoryModel)((ArrayList)adap.holder).get(position)).value;
                PatronCheckOutHistoryDisplayDataActivity ctx = (PatronCheckOutHistoryDisplayDataActivity) adap.activity;
                ctx.pendingValue = identifier;
                ctx.alertDialog.show();
                break;
        }

    }
}
