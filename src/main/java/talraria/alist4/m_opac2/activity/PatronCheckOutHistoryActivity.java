/*
 * Collects a from-date and a to-date for a patron's check-out history. onCreate wires the two date
 * buttons and the submit, cancel and back actions to PatronCheckOutHistoryClickListener, and shows
 * today's date on both date buttons. showDatePickerDialog opens a DatePickerDialog for either
 * date, each with its own PatronCheckOutHistoryDateListener.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.listeners.PatronCheckOutHistoryClickListener;
import app.listeners.PatronCheckOutHistoryDateListener;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import java.util.Calendar;

public class PatronCheckOutHistoryActivity
  extends BaseActivity
{

  public Button fromDateButton;
  /**
   * One selected date is shared by both pickers, and each picker opens on it.
   */
  public int selectedYear;
  public int selectedMonth;
  public int selectedDay;

  public final PatronCheckOutHistoryClickListener backListener = new PatronCheckOutHistoryClickListener(PatronCheckOutHistoryActivity.this, 4);
  public Button toDateButton;
  public final PatronCheckOutHistoryDateListener fromDateListener = new PatronCheckOutHistoryDateListener(PatronCheckOutHistoryActivity.this, 0);
  public final PatronCheckOutHistoryDateListener toDateListener   = new PatronCheckOutHistoryDateListener(PatronCheckOutHistoryActivity.this, 1);



  // ---[show Date-Picker Dialog]---
  public static void showDatePickerDialog (PatronCheckOutHistoryActivity activity, int id) {
    Dialog localDialog = null;

    // id 1 opens the from-date picker and id 2 the to-date picker; both start at selectedYear,
    // selectedMonth and selectedDay.
    switch (id) {
      case 1:
        localDialog = new DatePickerDialog(activity,
            activity.fromDateListener,
            activity.selectedYear,
            activity.selectedMonth,
            activity.selectedDay);
        break;
      case 2:
        localDialog = new DatePickerDialog(activity,
            activity.toDateListener,
            activity.selectedYear,
            activity.selectedMonth,
            activity.selectedDay);
        break;
    }

    localDialog.setTitle(activity.getResources().getString(R.string.dialog_checkout_date));
    localDialog.show();
  }


  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    applyTransitionAnimation();
    setContentView(R.layout.layout_patron_chk_out_hist);
    configureActionBar(getResources().getString(R.string.search_criteria));


    this.setLeftText("Back", this.backListener);


    this.fromDateButton = ((Button)findViewById(R.id.btnFromDateCheckOutHistory));
    this.fromDateButton.setOnClickListener(new PatronCheckOutHistoryClickListener(this, 0));

    this.toDateButton = ((Button)findViewById(R.id.btnToDateCheckOutHistory));
    this.toDateButton.setOnClickListener(new PatronCheckOutHistoryClickListener(this, 1));

    ((Button)findViewById(R.id.btnSubmitCheckOutHistory)).setOnClickListener(new PatronCheckOutHistoryClickListener(this, 2));
    ((Button)findViewById(R.id.btnCancelCheckOutHistory)).setOnClickListener(new PatronCheckOutHistoryClickListener(this, 3));

    this.fromDateButton.setText("");
    this.toDateButton.setText("");



    // === code section ===
    // use the current date as the default date in the picker
    final Calendar localCalendar = Calendar.getInstance();

    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH counts from zero.
    this.selectedYear  = localCalendar.get(1);
    this.selectedMonth = localCalendar.get(2);
    this.selectedDay   = localCalendar.get(5);



    // Shown as day/month/year with the month made 1-based, so month index 2 and day 5 give '5/3/'
    // followed by the year.
    this.fromDateButton.setText(this.selectedDay + "/" + (1 + this.selectedMonth) + "/" + this.selectedYear);
    this.toDateButton.setText(this.selectedDay + "/" + (1 + this.selectedMonth) + "/" + this.selectedYear);
    hideRightIcon();
  }
}
