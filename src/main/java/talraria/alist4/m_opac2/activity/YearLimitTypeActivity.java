/*
 * Lets the user pick a start year and an end year for a search limit, in either the B.E. or the
 * A.D. calendar. onCreate fills the buttons and the calendar type from intent extras and reads
 * today's date into the year, month and day fields. The click listeners call showDatePicker, which
 * reloads today's date and builds a DatePickerDialog bound to the start or end date listener. For
 * B.E. it shifts the shown year by 543, and it hides the day and month spinners by reflection. The
 * first dialog's maximum date is cached in maxDate and reused on later opens.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.listeners.NoOpItemSelectedListener;
import app.listeners.YearLimitClickListener;
import app.listeners.YearLimitDateListener;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * YearLimitTypeActivity keeps the limitation information.
 */
public class YearLimitTypeActivity extends BaseActivity {
	public Button startYearButton;
	public Button endYearButton;
	public Spinner calendarSpinner;
	/**
	 * Today's date as set by resetDateFromCalendar; month is zero-based as in Calendar.MONTH, so
	 * January is 0.
	 */
	public int year;
	public int month;
	public int day;
	public String startYearValue;
	public String endYearValue;
	public String typeValue;
	/**
	 * Zero means the maximum has not been read yet; the first showDatePicker stores the picker's
	 * default maximum here.
	 */
	public long maxDate = 0;

	/** Listeners */
	public final NoOpItemSelectedListener spinnerSelectedListener = new NoOpItemSelectedListener();
	/**
	 * Click modes 0 and 1 serve the clear and done actions, and modes 2 and 3 the start and end
	 * year buttons; date listener 0 gets the start pick and 1 the end pick.
	 */
	public final YearLimitClickListener clearClickListener = new YearLimitClickListener(YearLimitTypeActivity.this, 0);
	public final YearLimitClickListener confirmClickListener = new YearLimitClickListener(YearLimitTypeActivity.this, 1);
	public final YearLimitClickListener startDateClickListener = new YearLimitClickListener(YearLimitTypeActivity.this, 2);
	public final YearLimitClickListener endDateClickListener = new YearLimitClickListener(YearLimitTypeActivity.this, 3);
	public final YearLimitDateListener startDateSetListener = new YearLimitDateListener(YearLimitTypeActivity.this, 0);
	public final YearLimitDateListener endDateSetListener = new YearLimitDateListener(YearLimitTypeActivity.this, 1);

	/**
	 * Shows a date picker with only the year spinner visible.
	 * 
	 * @param pMode 1 for the start year, 2 for the end year
	 */
	public static void showDatePicker(YearLimitTypeActivity pActivity, int pMode) {
		DatePickerDialog datePicker = null;
		// The dialog is built with the date from the previous reset; updateDate below then sets
		// the freshly read date, so the order of these steps matters.
		switch (pMode) {
			case 1:
				datePicker = new DatePickerDialog(pActivity, pActivity.startDateSetListener, pActivity.year, pActivity.month, pActivity.day);
				break;
			case 2:
				datePicker = new DatePickerDialog(pActivity, pActivity.endDateSetListener, pActivity.year, pActivity.month, pActivity.day);
				break;
			default:
				break;
		}
		/*
		 * reset date from device calendar
		 */
		pActivity.resetDateFromCalendar();

		/*
		 * get maxDate from first open (default)
		 */
		if (pActivity.maxDate == 0) {
			// Only the first open reads the default maximum, and later opens reuse it; the B.E.
			// branch scales a local copy, so maxDate itself stays unscaled.
			pActivity.maxDate = datePicker.getDatePicker().getMaxDate();
		} 
		/*
		 * check date format
		 */
		if (pActivity.calendarSpinner.getSelectedItemId() == 0) {
			Log.e("Year", "" + pActivity.year);
			// Item 0 is B.E.; here the cached maximum times 1000 becomes this dialog's maximum.
			long newMaxDate = pActivity.maxDate;
			newMaxDate = newMaxDate * 1000;
			datePicker.getDatePicker().setMaxDate(newMaxDate);
			// The shown year is the stored year plus 543, so 2024 is shown as 2567; month and day
			// pass through unchanged.
			int thaiYear = pActivity.year + 543;
			datePicker.updateDate(thaiYear, pActivity.month, pActivity.day);

		} else {

			// A.D. uses the cached maximum and the stored date as they are.
			datePicker.getDatePicker().setMaxDate(pActivity.maxDate);
			datePicker.updateDate(pActivity.year, pActivity.month, pActivity.day);
		}

		datePicker.setTitle(pActivity.getResources().getString(R.string.title_pick_year));
		// Day and month spinners are hidden by their field names, so only the year can be chosen.
		final DatePicker pickerOverride = datePicker.getDatePicker();
		try {
			// Fields are looked up on the picker's runtime class; where no field has these names,
			// nothing is hidden.
			Field[] datePickerDialogFields = pickerOverride.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equalsIgnoreCase("mDaySpinner")) {
					datePickerDialogField.setAccessible(true);
					((View) datePickerDialogField.get(pickerOverride))
							.setVisibility(View.GONE);
				} else if (datePickerDialogField.getName().equalsIgnoreCase(
						"mMonthSpinner")) {
					datePickerDialogField.setAccessible(true);
					((View) datePickerDialogField.get(pickerOverride))
							.setVisibility(View.GONE);
				} else if (datePickerDialogField.getName().equalsIgnoreCase(
						"mYearSpinner")) {
					datePickerDialogField.setAccessible(true);
					Object yearPicker = datePickerDialogField
							.get(pickerOverride);
				}
			}
		} catch (SecurityException e) {
			// Reflection errors are only logged, and the dialog is still shown.
			Log.d("ERROR", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d("ERROR", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d("ERROR", e.getMessage());
		}
		// The margins are 5 on each side, in pixels, as setMargins takes pixels.
		ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(5, 5, 5, 5);
		pickerOverride.setLayoutParams(p);
		datePicker.show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTransitionAnimation();
		/** Set the layout of the screen */
		setContentLayout(R.layout.activity_year_limit_type);

		configureActionBar(this.getResources().getString(
				R.string.title_year_limit));
		setRightText(getString(R.string.action_done), confirmClickListener);
		setLeftText(getString(R.string.action_clear), clearClickListener);
		/** Find all components */
		startYearButton = (Button) this.findViewById(R.id.year_start_button);
		endYearButton = (Button) this.findViewById(R.id.year_end_button);
		calendarSpinner = (Spinner) this.findViewById(R.id.year_calendar_spinner);

		/** Set listeners */
		startYearButton.setOnClickListener(startDateClickListener);
		endYearButton.setOnClickListener(endDateClickListener);
		// The selection listener does nothing, so a change of calendar takes effect when the next
		// picker opens and reloads the date.
		calendarSpinner.setOnItemSelectedListener(spinnerSelectedListener);

		/** Parse intent data */
		this.startYearValue = getIntent().getStringExtra("SY_VALUE");
		this.endYearValue = getIntent().getStringExtra("EY_VALUE");
		this.typeValue = getIntent().getStringExtra("TY_VALUE");

		startYearButton.setText(this.startYearValue);
		endYearButton.setText(this.endYearValue);

		/** Construct the spinner to contain the date type */
		ArrayList<String> calItems = new ArrayList<String>();
		// Position 0 is B.E. and position 1 is A.D.; showDatePicker and resetDateFromCalendar both
		// rely on this order.
		calItems.add("B.E.");
		calItems.add("A.D.");
		ArrayAdapter<String> calAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, calItems);
		calAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		calendarSpinner.setAdapter(calAdapter);

		/** Pick selected item from intent */
		if (this.typeValue.equalsIgnoreCase("tha")) {
			// A type of tha, in any letter case, selects B.E.; any other value selects A.D.
			calendarSpinner.setSelection(0);
		} else {
			calendarSpinner.setSelection(1);
		}
		
		/** reset date from device calendar */
		resetDateFromCalendar();
	}

	/**
	 * Reads the current date from a calendar in the locale of the selected
	 * calendar type (Thai for the first item, English otherwise) and saves it
	 * to instance variables.
	 */
	public final void resetDateFromCalendar() {
		Locale currentLocale = null;

		// GregorianCalendar keeps Gregorian year numbers under either locale, which is why the 543
		// shift for B.E. is added in showDatePicker.
		if (calendarSpinner.getSelectedItemPosition() == 0) {
			currentLocale = new Locale("th");
		} else {
			currentLocale = new Locale("en");
		}

		GregorianCalendar today = new GregorianCalendar(currentLocale);

		this.year = today.get(Calendar.YEAR);
		this.month = today.get(Calendar.MONTH);
		this.day = today.get(Calendar.DAY_OF_MONTH);
	}
}
