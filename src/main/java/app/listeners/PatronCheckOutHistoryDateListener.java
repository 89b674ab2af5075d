/*
 * Stores picked dates for two screens. Actions 0 and 1 save the date on
 * PatronCheckOutHistoryActivity and show it on the from or to button. Any other action saves it on
 * ChangeReceiveActivity, including that activity's calendar. The activity passed in must be of the
 * class its action expects, or the cast throws ClassCastException.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import talraria.alist4.m_opac2.activity.BaseActivity;
import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryActivity;

public final class PatronCheckOutHistoryDateListener implements DatePickerDialog.OnDateSetListener {
    public final int action;
    public final BaseActivity activity;

    public PatronCheckOutHistoryDateListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
        switch (action) {
            case 0:
                final PatronCheckOutHistoryActivity history = (PatronCheckOutHistoryActivity) activity;
                // Both history actions write the same selectedYear, selectedMonth and selectedDay
                // fields, so these hold whichever date was picked last, from or to.
                history.selectedYear = yearSelected;
                history.selectedMonth = monthOfYear;
                history.selectedDay = dayOfMonth;
                // DatePicker months run from 0 to 11, so the +1 shows a monthOfYear of 0 as 1. Day
                // and month are not zero-padded.
                history.fromDateButton.setText(history.selectedDay + "/" + (history.selectedMonth + 1) + "/" + history.selectedYear);
                return;

            case 1:
                final PatronCheckOutHistoryActivity history2 = (PatronCheckOutHistoryActivity) activity;
                history2.selectedYear = yearSelected;
                history2.selectedMonth = monthOfYear;
                history2.selectedDay = dayOfMonth;
                history2.toDateButton.setText(history2.selectedDay + "/" + (history2.selectedMonth + 1) + "/" + history2.selectedYear);
                return;

            default:
                final ChangeReceiveActivity change = (ChangeReceiveActivity) activity;
                change.year = yearSelected;
                change.month = monthOfYear;
                change.day = dayOfMonth;
                // Calendar.set takes the same 0-based month as DatePicker, so monthOfYear is
                // passed to it unchanged.
                change.calendar.set(yearSelected, monthOfYear, dayOfMonth);
                change.dateButton.setText(change.day + "/" + (change.month + 1) + "/" + change.year);
                return;
        }
    }
}
