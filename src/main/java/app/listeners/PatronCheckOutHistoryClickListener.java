/*
 * Routes the buttons of the checkout-history search screen by action code. Actions 0 and 1 open
 * the date picker for the from and to dates. Action 2 opens the display screen with both button
 * texts as START_YEAR and END_YEAR. Action 3 opens it with no extras. Any other action closes the
 * screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;

public final class PatronCheckOutHistoryClickListener implements View.OnClickListener {
    public final int action;
    public final PatronCheckOutHistoryActivity activity;

    public PatronCheckOutHistoryClickListener(PatronCheckOutHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                PatronCheckOutHistoryActivity.showDatePickerDialog(activity, 1);
                return;

            case 1:
                PatronCheckOutHistoryActivity.showDatePickerDialog(activity, 2);
                return;

            case 2:
                final PatronCheckOutHistoryActivity patronCheckOutHistoryActivity = activity;
                Intent intent = new Intent(patronCheckOutHistoryActivity, PatronCheckOutHistoryDisplayDataActivity.class);
                // The extras carry the button texts exactly as shown. After a pick, these are the
                // day/month/year strings that PatronCheckOutHistoryDateListener writes, not bare
                // years.
                intent.putExtra("START_YEAR", patronCheckOutHistoryActivity.fromDateButton.getText());
                intent.putExtra("END_YEAR", patronCheckOutHistoryActivity.toDateButton.getText());
                patronCheckOutHistoryActivity.startActivityForResult(intent, 0);
                return;

            case 3:
                final Activity current = activity;
                // Both ways of opening the display screen use request code 0, so onActivityResult
                // cannot tell them apart by that code.
                intent = new Intent(current, PatronCheckOutHistoryDisplayDataActivity.class);
                current.startActivityForResult(intent, 0);
                return;

            default:
                activity.finish();
                return;
        }
    }
}
