/*
 * Receives the date chosen in the picker, stores all of it on the activity, and shows only the
 * year on the start or end button.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import talraria.alist4.m_opac2.activity.YearLimitTypeActivity;

/**
 * Date picker listener for YearLimitTypeActivity; the mode picks the start or end year.
 */
public final class YearLimitDateListener implements DatePickerDialog.OnDateSetListener {
    public static final int MODE_START = 0;
    public static final int MODE_END = 1;

    public final int mode;
    public final YearLimitTypeActivity activity;

    public YearLimitDateListener(YearLimitTypeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        YearLimitTypeActivity act = activity;
        act.year = year;
        // DatePicker's monthOfYear is zero-based, so March is stored as 2.
        act.month = monthOfYear;
        act.day = dayOfMonth;
        // Any mode other than MODE_START writes to the end button.
        if (mode == MODE_START) {
            act.startYearButton.setText(String.valueOf(year));
        } else {
            act.endYearButton.setText(String.valueOf(year));
        }
    }
}
