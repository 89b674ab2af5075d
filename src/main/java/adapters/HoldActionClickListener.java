/*
 * Handles a click on one hold row's button. It copies that row's item and bib numbers into the
 * hosting hold screen, then branches on mode.
 */
package adapters;

import android.content.Intent;
import android.view.View;

import model.PatronHoldItem;

import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;

/**
 * Buttons of a hold row. Mode 0 asks to cancel the hold, mode 1 opens the pick-up change screen.
 * Both first mark the row's item and bib numbers as the ones the next request sends.
 */
public final class HoldActionClickListener implements View.OnClickListener {
    public final SelectionAdapter adapter;
    public final int position;
    public final int mode;

    public HoldActionClickListener(SelectionAdapter adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The cast throws ClassCastException unless the adapter's activity is a
        // PatronHoldActivity.
        PatronHoldActivity activity = (PatronHoldActivity) adapter.activity;
        PatronHoldItem hold = (PatronHoldItem) adapter.getItem(position);
        // These are set before the dialog or screen opens, so the later request reads this row's
        // numbers and not those of a row clicked earlier.
        activity.itemNumber = hold.itemNo;
        activity.bibNumber = hold.bibNo;
        // Every mode other than 0 takes the change-pickup branch, not just mode 1.
        switch (mode) {
            case 0:
                activity.cancelDialog.show();
                break;
            default:
                Intent intent = new Intent(activity, ChangeReceiveActivity.class);
                intent.putExtra("branchDestCode", hold.pickupLibraryCode);
                // stepReserve is the request code the activity's result callback gets back for
                // this screen; the row's current pick-up code travels as the branchDestCode extra.
                activity.startActivityForResult(intent, activity.stepReserve);
                break;
        }
    }
}
