/*
 * Handles the check-out screen's select-all checkbox, close button and batch renew button by
 * action code. The checkbox copies its state to every SelectableItem in checkoutItems, refreshes
 * the list and enables or disables the renew button to match. The renew path collects the checked
 * items into itemNoList on the shared credentials, shows progress, sets batchPending and starts
 * the request with code 120.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;

import model.SelectableItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class PatronCheckOutClickListener implements View.OnClickListener {
    private final int action;
    private final PatronCheckOutActivity activity;

    public PatronCheckOutClickListener(PatronCheckOutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PatronCheckOutActivity activity = this.activity;
        switch (action) {
            case 0: {
                // The clicked view must be the CheckBox itself, since its state is what gets
                // copied to the items.
                CheckBox checkBox = (CheckBox) view;
                Iterator iterator = activity.checkoutItems.iterator();
                while (iterator.hasNext()) {
                    ((SelectableItem) iterator.next()).checked = checkBox.isChecked();
                }
                activity.checkoutAdapter.notifyDataSetChanged();
                if (checkBox.isChecked()) {
                    activity.renewButton.setEnabled(true);
                    activity.renewButton.setBackground(activity.getResources().getDrawable(R.drawable.button_default));
                    // The count shown is listView.getCount(), the number of list rows, passed into
                    // the plural renew label; with 4 rows the label is built with 4.
                    activity.renewButton.setText(activity.getResources().getString(R.string.patron_renew_multiple, new Object[] {Integer.valueOf(activity.listView.getCount())}));
                } else {
                    activity.renewButton.setEnabled(false);
                    activity.renewButton.setBackground(activity.getResources().getDrawable(R.drawable.button));
                    activity.renewButton.setText(activity.getResources().getString(R.string.patron_renew_multiple_none));
                }
                return;
            }
            case 1: {
                activity.finish();
                return;
            }
            default: {
                ArrayList<SelectableItem> selectedItems = new ArrayList<SelectableItem>();
                // The selection is rebuilt from the checked flags on each click, so items ticked
                // one by one count as well as those set by select-all; with none checked an empty
                // list is sent.
                for (SelectableItem item : (ArrayList<SelectableItem>) activity.checkoutItems) {
                    if (item.checked) {
                        selectedItems.add(item);
                    }
                }
                // itemNoList is added to the same credentials object used by earlier requests from
                // this screen.
                activity.credentials.addParam(selectedItems, "itemNoList");
                activity.progressDialog.show();
                activity.batchPending = Boolean.valueOf(true);
                activity.taskRunner.execute(120, activity.credentials);
            }
        }
    }
}
