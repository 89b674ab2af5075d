/*
 * Reacts to a renew checkbox tap in three steps: it copies the box's state into the row's item,
 * counts every checked item in the activity's checkout list, and then updates the activity's renew
 * button and select-all box to match that count.
 */
package adapters;

import android.view.View;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;

import java.util.ArrayList;

import util.DialogFactory;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final model.SelectableItem item;
    public final RenewHolder holder;
    public final LibraryAdapter adapter;

    public CheckBoxClickListener(LibraryAdapter adapter, model.SelectableItem item, RenewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        item.checked = holder.renewCheck.isChecked();

        // adapter.checkedView must hold the PatronCheckOutActivity here, not a view, or this cast
        // fails.
        PatronCheckOutActivity act = (PatronCheckOutActivity) adapter.checkedView;
        ArrayList items = act.checkoutItems;
        int count = 0;
        for (Object i : items) {
            if (((model.SelectableItem)i).checked) {
                count++;
            }
        }
        if (count == 0) {
            act.renewButton.setEnabled(false);
            act.renewButton.setBackground(DialogFactory.loadDrawable(act, R.drawable.button));
            act.renewButton.setText(act.getResources().getText(R.string.patron_renew_multiple_none));
            act.selectAllBox.setChecked(false);
        } else {
            act.renewButton.setEnabled(true);
            act.renewButton.setBackground(DialogFactory.loadDrawable(act, R.drawable.button_default));
            act.renewButton.setText(act.getResources().getString(R.string.patron_renew_multiple, count));
            // Select-all stays ticked only when every row is checked: with 5 rows, 5 checked ticks
            // it, while 3 checked clears it and the button text carries 3.
            act.selectAllBox.setChecked(count == act.listView.getCount());
        }
    }
}
