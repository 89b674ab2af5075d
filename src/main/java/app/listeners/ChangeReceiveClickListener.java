/*
 * Handles the buttons of the pickup-change screen by action code: code 0 opens a date picker, code
 * 1 returns the chosen branch and date to the caller, and any other code cancels. The picker
 * starts at the activity's year, month and day, reports back through its dateSetter, and bars
 * dates earlier than now plus minDays days.
 */
package app.listeners;

import talraria.alist4.m_opac2.R;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;

import java.util.Calendar;

public final class ChangeReceiveClickListener implements View.OnClickListener {

    private final int action;
    private final ChangeReceiveActivity activity;

    public ChangeReceiveClickListener(ChangeReceiveActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChangeReceiveActivity activity = this.activity;
        switch (action) {
            case 0: {
                DatePickerDialog calendarDialog = new DatePickerDialog(
                    activity,
                    activity.dateSetter,
                    activity.year,
                    activity.month,
                    activity.day
                );
                calendarDialog.setTitle(activity.getResources().getString(R.string.title_pick_pickup_date));
                DatePicker datePicker = calendarDialog.getDatePicker();
                // minDays is set by SpinnerItemSelectedListener when a branch is picked; with
                // minDays 3 the earliest selectable date is three days from now, and with 0 it is
                // today.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DAY_OF_MONTH, activity.minDays);
                datePicker.setMinDate(minDate.getTimeInMillis() - 1000L);
                calendarDialog.show();
                return;
            }
            case 1: {
                Intent intent = activity.getIntent();
                intent.putExtra("branchAcceptCode", activity.branchAcceptCode);
                // calendar holds the picked date and is returned as expectedDate together with
                // branchAcceptCode.
                intent.putExtra("expectedDate", activity.calendar);
                // RESULT_OK goes back with the branch and date; the reply intent is the one that
                // started this activity.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                // Any other code reports RESULT_CANCELED with the unchanged starting intent and
                // closes the screen.
                activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
                activity.finish();
                return;
            }
        }
    }
}
