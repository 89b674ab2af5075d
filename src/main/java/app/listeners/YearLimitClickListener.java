/*
 * Handles the buttons of the year limit screen: it resets both years to "All", returns the chosen
 * range to the caller, or opens the date picker for the start or end year.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.YearLimitTypeActivity;

/**
 * Click listener for YearLimitTypeActivity; the mode picks the action.
 */
public final class YearLimitClickListener implements View.OnClickListener {
    public static final int MODE_CLEAR = 0;
    public static final int MODE_DONE = 1;
    public static final int MODE_START_DATE = 2;
    public static final int MODE_END_DATE = 3;

    public final int mode;
    public final YearLimitTypeActivity activity;

    public YearLimitClickListener(YearLimitTypeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case MODE_CLEAR:
                YearLimitTypeActivity act = activity;
                act.startYearButton.setText("All");
                act.endYearButton.setText("All");
                break;
            case MODE_DONE:
                // act reuses the declaration from the case above, because switch cases share one
                // scope.
                act = activity;
                // The extras go into the intent that started this screen, and that intent is
                // returned as the result. The year values are the button text, either "All" or a
                // year.
                final Intent intent = act.getIntent();
                intent.putExtra("CODE", "YEAR");
                final String syValue = act.startYearButton.getText().toString();
                final String eyValue = act.endYearButton.getText().toString();
                intent.putExtra("SY_VALUE", syValue);
                intent.putExtra("EY_VALUE", eyValue);
                // TY_VALUE is added only when the calendar spinner is at position 0; any other
                // position sends no TY_VALUE.
                if (act.calendarSpinner.getSelectedItemPosition() == 0)
                    intent.putExtra("TY_VALUE", "tha");
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
                break;
            case MODE_START_DATE:
                YearLimitTypeActivity.showDatePicker(activity, 1);
                break;
            // MODE_END_DATE and any unlisted mode open the picker with 2.
            default:
                YearLimitTypeActivity.showDatePicker(activity, 2);
                break;
        }
    }
}
