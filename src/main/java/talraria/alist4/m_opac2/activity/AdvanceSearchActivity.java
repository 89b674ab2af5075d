/*
 * Builds an advanced-search form from five rows that share one child layout, so each row's
 * spinner, query box, operator toggles and clear button are found by the same IDs inside that row.
 * onCreate wires every control to an AdvanceSearchClickListener, hides rows 3 to 5, loads default
 * criteria and calls refreshRowVisibility to decide which rows show operator toggles.
 * currentOpAnd, currentOpOr and currentOpNot are shared state: onCreate points them at row 1, then
 * refreshRowVisibility and the showTab methods repoint them at whichever row they touched last.
 */
package talraria.alist4.m_opac2.activity;

import util.SoapClient;

import search.SearchCollection;

import app.listeners.AdvanceSearchClickListener;

import talraria.alist4.m_opac2.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria screen with five fixed rows. Each row has a field spinner, a query box, AND/OR/NOT
 * toggles and a clear button. Rows 3 to 5 start hidden, and row 2 stays shown.
 */
public class AdvanceSearchActivity extends BaseActivity {

	public Spinner tab1FieldSpinner, tab2FieldSpinner, tab3FieldSpinner, tab4FieldSpinner, tab5FieldSpinner;
	public SearchView tab1Query, tab2Query, tab3Query, tab4Query, tab5Query;
	/**
	 * Row 1 has no toggle fields of its own; its toggles are reached only through the currentOp
	 * fields during onCreate.
	 */
	public ToggleButton tab2OpAnd, tab2OpOr, tab2OpNot, tab3OpAnd, tab3OpOr, tab3OpNot, tab4OpAnd, tab4OpOr, tab4OpNot,
			tab5OpAnd, tab5OpOr, tab5OpNot;
	/**
	 * Repointed by refreshRowVisibility and showTab3Row to showTab5Row, so after onCreate these
	 * hold the last row those calls touched (row 5's toggles when row 1 is visible), not row 1's.
	 */
	public ToggleButton currentOpAnd, currentOpOr, currentOpNot;
	public ImageButton tab1ClearButton, tab2ClearButton, tab3ClearButton, tab4ClearButton, tab5ClearButton;

	public View tab1Row, tab2Row, tab3Row, tab4Row, tab5Row;

	public SearchCollection criteria;
	/**
	 * Only results carrying this request code are read in onActivityResult.
	 */
	public final int searchRequestCode = 1;

	/**
	 * Every listener here is the same class; the integer argument is all that tells the instances
	 * apart.
	 */
	public final AdvanceSearchClickListener submitListener = new AdvanceSearchClickListener(this, 4);
	public final AdvanceSearchClickListener tab1ClearListener = new AdvanceSearchClickListener(this, 5);
	public final AdvanceSearchClickListener tab2ClearListener = new AdvanceSearchClickListener(this, 6);
	public final AdvanceSearchClickListener tab3ClearListener = new AdvanceSearchClickListener(this, 7);
	public final AdvanceSearchClickListener tab4ClearListener = new AdvanceSearchClickListener(this, 8);
	public final AdvanceSearchClickListener tab5ClearListener = new AdvanceSearchClickListener(this, 9);

	/**
	 * The three operator toggles of a row all share one listener instance.
	 */
	public final AdvanceSearchClickListener tab1OpListener = new AdvanceSearchClickListener(this, 10);
	public final AdvanceSearchClickListener tab2OpListener = new AdvanceSearchClickListener(this, 11);
	public final AdvanceSearchClickListener tab3OpListener = new AdvanceSearchClickListener(this, 12);
	public final AdvanceSearchClickListener  tab4OpListener = new AdvanceSearchClickListener(this, 0);
	public final AdvanceSearchClickListener tab5OpListener = new AdvanceSearchClickListener(this, 1);

	public final AdvanceSearchClickListener addMenuListener = new AdvanceSearchClickListener(this, 2);
	public final AdvanceSearchClickListener limitsListener = new AdvanceSearchClickListener(this, 3);

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == searchRequestCode) {
			if (resultCode == RESULT_OK) {

				// A cancelled or differently coded result leaves criteria as it was; a successful
				// one replaces it entirely with the parcel under "SearchCollection".
				this.criteria = data.getExtras().getParcelable("SearchCollection");
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first because it sets actionBar and contentContainer, which
		// configureActionBar and the overridden setContentView below depend on.
		super.onCreate(savedInstanceState);
		applyTransitionAnimation();
		configureActionBar(getResources().getString(R.string.menu_advance_search));

		// Inflates into the base frame's content container, so the row views looked up below exist
		// only after this call.
		setContentView(R.layout.activity_advance_search);
		// configureActionBar must already have run, since it assigns the left icon and left text
		// buttons and containers these setters change.
		setLeftIcon(android.R.drawable.ic_menu_add, addMenuListener);

		setLeftText(getString(R.string.menu_add), limitsListener);

		tab1Row = (View) findViewById(R.id.tab_1);
		tab2Row = (View) findViewById(R.id.tab_2);
		tab3Row = (View) findViewById(R.id.tab_3);
		tab4Row = (View) findViewById(R.id.tab_4);
		tab5Row = (View) findViewById(R.id.tab_5);

		// Tab 1
		tab1Query = (SearchView) tab1Row.findViewById(R.id.query);
		currentOpAnd = (ToggleButton) tab1Row.findViewById(R.id.tab_op_and);
		currentOpOr = (ToggleButton) tab1Row.findViewById(R.id.tab_op_or);
		currentOpNot = (ToggleButton) tab1Row.findViewById(R.id.tab_op_not);
		// The clear button is found under the tab_add_button ID in every row.
		tab1ClearButton = (ImageButton) tab1Row.findViewById(R.id.tab_add_button);
		tab1FieldSpinner = (Spinner) tab1Row.findViewById(R.id.fieldSpinner);

		populateSpinner(tab1FieldSpinner);
		currentOpAnd.setOnClickListener(tab1OpListener);
		currentOpOr.setOnClickListener(tab1OpListener);
		currentOpNot.setOnClickListener(tab1OpListener);
		tab1ClearButton.setOnClickListener(tab1ClearListener);

		// Only row 1's search box is kept expanded instead of collapsing to an icon.
		tab1Query.setIconifiedByDefault(false);

		// Tab 2
		tab2Query = (SearchView) tab2Row.findViewById(R.id.query);
		tab2OpAnd = (ToggleButton) tab2Row.findViewById(R.id.tab_op_and);
		tab2OpOr = (ToggleButton) tab2Row.findViewById(R.id.tab_op_or);
		tab2OpNot = (ToggleButton) tab2Row.findViewById(R.id.tab_op_not);
		tab2ClearButton = (ImageButton) tab2Row.findViewById(R.id.tab_add_button);
		tab2FieldSpinner = (Spinner) tab2Row.findViewById(R.id.fieldSpinner);

		populateSpinner(tab2FieldSpinner);

		tab2OpAnd.setOnClickListener(tab2OpListener);
		tab2OpOr.setOnClickListener(tab2OpListener);
		tab2OpNot.setOnClickListener(tab2OpListener);

		tab2ClearButton.setOnClickListener(tab2ClearListener);

		// Tab 3
		tab3Query = (SearchView) tab3Row.findViewById(R.id.query);
		tab3OpAnd = (ToggleButton) tab3Row.findViewById(R.id.tab_op_and);
		tab3OpOr = (ToggleButton) tab3Row.findViewById(R.id.tab_op_or);
		tab3OpNot = (ToggleButton) tab3Row.findViewById(R.id.tab_op_not);
		tab3ClearButton = (ImageButton) tab3Row.findViewById(R.id.tab_add_button);
		tab3FieldSpinner = (Spinner) tab3Row.findViewById(R.id.fieldSpinner);

		populateSpinner(tab3FieldSpinner);

		tab3OpAnd.setOnClickListener(tab3OpListener);
		tab3OpOr.setOnClickListener(tab3OpListener);
		tab3OpNot.setOnClickListener(tab3OpListener);
		tab3ClearButton.setOnClickListener(tab3ClearListener);

		// Tab 4
		tab4Query = (SearchView) tab4Row.findViewById(R.id.query);
		tab4OpAnd = (ToggleButton) tab4Row.findViewById(R.id.tab_op_and);
		tab4OpOr = (ToggleButton) tab4Row.findViewById(R.id.tab_op_or);
		tab4OpNot = (ToggleButton) tab4Row.findViewById(R.id.tab_op_not);
		tab4ClearButton = (ImageButton) tab4Row.findViewById(R.id.tab_add_button);
		tab4FieldSpinner = (Spinner) tab4Row.findViewById(R.id.fieldSpinner);

		populateSpinner(tab4FieldSpinner);

		tab4OpAnd.setOnClickListener(tab4OpListener);
		tab4OpOr.setOnClickListener(tab4OpListener);
		tab4OpNot.setOnClickListener(tab4OpListener);
		tab4ClearButton.setOnClickListener(tab4ClearListener);

		// Tab 5
		tab5Query = (SearchView) tab5Row.findViewById(R.id.query);
		tab5OpAnd = (ToggleButton) tab5Row.findViewById(R.id.tab_op_and);
		tab5OpOr = (ToggleButton) tab5Row.findViewById(R.id.tab_op_or);
		tab5OpNot = (ToggleButton) tab5Row.findViewById(R.id.tab_op_not);
		tab5ClearButton = (ImageButton) tab5Row.findViewById(R.id.tab_add_button);
		tab5FieldSpinner = (Spinner) tab5Row.findViewById(R.id.fieldSpinner);
		populateSpinner(tab5FieldSpinner);

		tab5OpAnd.setOnClickListener(tab5OpListener);
		tab5OpOr.setOnClickListener(tab5OpListener);
		tab5OpNot.setOnClickListener(tab5OpListener);
		tab5ClearButton.setOnClickListener(tab5ClearListener);

		// Only the rows themselves are hidden; refreshRowVisibility changes the visibility of
		// operator toggles, not of rows, so rows 3 to 5 remain hidden after onCreate.
		tab3Row.setVisibility(View.GONE);
		tab4Row.setVisibility(View.GONE);
		tab5Row.setVisibility(View.GONE);

		Button submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(submitListener);

		// Empty query, title field, stored limits with "All" for any empty one, page 1 of 10.
		criteria = buildDefaultCriteria();

		// Runs after rows 3 to 5 are hidden, so its first-visible-row test sees the final row
		// layout.
		refreshRowVisibility();

		// Clears the box; the false argument keeps it from submitting.
		tab1Query.setQuery("", false);
		SoapClient.setSearchActive(getApplicationContext(), true);
		
		
		//Close Keyboard
		tab1Query.setFocusable(false);
		
	}

	/**
	 * Copies the search_fields array into a list, gives this spinner its own adapter over it with
	 * single-choice dropdown rows, and selects the first entry.
	 */
	public final void populateSpinner(Spinner spinner) {

		List<String> items = new ArrayList<String>();
		String[] itemArray = getResources().getStringArray(R.array.search_fields);
		for (String item : itemArray) {
			items.add(item);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);

		dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		spinner.setAdapter(dataAdapter);
		spinner.setSelection(0);
	}


	// Keeps only the operator button that was just touched checked
	public static void applyOperatorSelection(AdvanceSearchActivity advanceSearchActivity, ToggleButton currentOpAnd,
			ToggleButton currentOpOr, ToggleButton currentOpNot) {
		
		// isDirty is true for a view waiting to be redrawn, which is taken as the toggle just
		// pressed. AND is tested first, then OR, then NOT, so if several are dirty the earliest
		// wins; if none is, the checked states are left unchanged.
		if (currentOpAnd.isDirty()) {
			currentOpOr.setChecked(false);
			currentOpNot.setChecked(false);
			currentOpAnd.setChecked(true);
		}
		else if (currentOpOr.isDirty()) {
			currentOpAnd.setChecked(false);
			currentOpNot.setChecked(false);
			currentOpOr.setChecked(true);
		}
		else if (currentOpNot.isDirty()) {
			currentOpAnd.setChecked(false);
			currentOpOr.setChecked(false);
			currentOpNot.setChecked(true);
		}
	}

	/**
	 * Maps the first checked toggle, in the order AND, OR, NOT, to its query word, with NOT
	 * becoming "AND NOT"; with none checked the result is the empty string. Example: OR and NOT
	 * both checked gives "OR".
	 */
	public static String selectedOperator(AdvanceSearchActivity advanceSearchActivity, ToggleButton currentOpAnd,
			ToggleButton currentOpOr, ToggleButton currentOpNot) {
		String op = "";

		if (currentOpAnd.isChecked()) {
			op = "AND";
		} else if (currentOpOr.isChecked()) {
			op = "OR";
		} else if (currentOpNot.isChecked()) {
			op = "AND NOT";
		}

		return op;
	}

	// Hides the operator buttons of the first visible row and shows those of the rows below it
	public final void refreshRowVisibility() {
		// Only View.VISIBLE counts, so GONE and INVISIBLE rows are both passed over; each branch
		// leaves the currentOp fields pointing at the last row it touched.
		if (tab1Row.getVisibility() == View.VISIBLE) {
			currentOpAnd = (ToggleButton) tab1Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab1Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab1Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.INVISIBLE);
			currentOpOr.setVisibility(View.INVISIBLE);
			currentOpNot.setVisibility(View.INVISIBLE);

			// Row 2's toggles are shown inline because there is no showTab2Row.
			currentOpAnd = (ToggleButton) tab2Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab2Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab2Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.VISIBLE);
			currentOpOr.setVisibility(View.VISIBLE);
			currentOpNot.setVisibility(View.VISIBLE);

			
			showTab3Row();
			showTab4Row();
			showTab5Row();
			

		} else if (tab2Row.getVisibility() == View.VISIBLE) {
			currentOpAnd = (ToggleButton) tab2Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab2Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab2Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.INVISIBLE);
			currentOpOr.setVisibility(View.INVISIBLE);
			currentOpNot.setVisibility(View.INVISIBLE);

			showTab3Row();
			showTab4Row();
			showTab5Row();
			

		} else if (tab3Row.getVisibility() == View.VISIBLE) {
			currentOpAnd = (ToggleButton) tab3Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab3Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab3Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.INVISIBLE);
			currentOpOr.setVisibility(View.INVISIBLE);
			currentOpNot.setVisibility(View.INVISIBLE);

			showTab4Row();
			showTab5Row();
		
			

		} else if (tab4Row.getVisibility() == View.VISIBLE) {
			currentOpAnd = (ToggleButton) tab4Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab4Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab4Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.INVISIBLE);
			currentOpOr.setVisibility(View.INVISIBLE);
			currentOpNot.setVisibility(View.INVISIBLE);

			showTab5Row();
			
		} else if (tab5Row.getVisibility() == View.VISIBLE) {
			currentOpAnd = (ToggleButton) tab5Row.findViewById(R.id.tab_op_and);
			currentOpOr = (ToggleButton) tab5Row.findViewById(R.id.tab_op_or);
			currentOpNot = (ToggleButton) tab5Row.findViewById(R.id.tab_op_not);
			currentOpAnd.setVisibility(View.INVISIBLE);
			currentOpOr.setVisibility(View.INVISIBLE);
			currentOpNot.setVisibility(View.GONE);

		}

	}

	/**
	 * Shows row 3's operator toggles without touching the row's own visibility, and leaves the
	 * currentOp fields on row 3's toggles.
	 */
	public final void showTab3Row() {
		currentOpAnd = (ToggleButton) tab3Row.findViewById(R.id.tab_op_and);
		currentOpOr = (ToggleButton) tab3Row.findViewById(R.id.tab_op_or);
		currentOpNot = (ToggleButton) tab3Row.findViewById(R.id.tab_op_not);
		currentOpAnd.setVisibility(View.VISIBLE);
		currentOpOr.setVisibility(View.VISIBLE);
		currentOpNot.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as showTab3Row for row 4.
	 */
	public final void showTab4Row() {
		currentOpAnd = (ToggleButton) tab4Row.findViewById(R.id.tab_op_and);
		currentOpOr = (ToggleButton) tab4Row.findViewById(R.id.tab_op_or);
		currentOpNot = (ToggleButton) tab4Row.findViewById(R.id.tab_op_not);
		currentOpAnd.setVisibility(View.VISIBLE);
		currentOpOr.setVisibility(View.VISIBLE);
		currentOpNot.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as showTab3Row for row 5; after this the currentOp fields refer to row 5.
	 */
	public final void showTab5Row() {
		currentOpAnd = (ToggleButton) tab5Row.findViewById(R.id.tab_op_and);
		currentOpOr = (ToggleButton) tab5Row.findViewById(R.id.tab_op_or);
		currentOpNot = (ToggleButton) tab5Row.findViewById(R.id.tab_op_not);
		currentOpAnd.setVisibility(View.VISIBLE);
		currentOpOr.setVisibility(View.VISIBLE);
		currentOpNot.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onResume() {
		super.onResume(); 
		// Sets the flag again on every return to this screen, not only on first creation.
		SoapClient.setSearchActive(this, true);
	}

}
