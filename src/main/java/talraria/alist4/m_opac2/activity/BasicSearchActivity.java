/*
 * Runs a single-field search: the user picks a field in a spinner and types a query, and
 * submitSearch copies both into the shared criteria and opens BibListActivity with it. The query
 * view reaches submitSearch through onQueryTextSubmit, while the two buttons hand their clicks to
 * SearchLimitClickListener instances. criteria starts from the stored defaults and is replaced by
 * any SearchCollection returned with request code 1, so limits chosen there carry into the next
 * submit.
 */
package talraria.alist4.m_opac2.activity;

import parser.FieldCodes;
import search.SearchCollection;

import app.listeners.SearchLimitClickListener;

import talraria.alist4.m_opac2.R;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

public class BasicSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
	
	public static final int DEFAULT_INDEX = 0;
	public final int searchRequestCode = 1;

	public SearchCollection criteria;

	public final SearchLimitClickListener limitsClickListener = new SearchLimitClickListener(this, 0);
	public final SearchLimitClickListener searchClickListener = new SearchLimitClickListener(this, 1);

	public ViewSwitcher viewSwitcher;
	public SearchView queryView;
	public Spinner fieldSpinner;
	public Button limitsButton;
	public Button searchButton;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == searchRequestCode) {
			if (resultCode == RESULT_OK) {
				// Only a successful result with this request code replaces criteria.
				this.criteria = data.getExtras().getParcelable("SearchCollection");
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTransitionAnimation();
		setContentView(R.layout.activity_basic_search);

		configureActionBar(getResources().getString(R.string.menu_basic_search));

		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		queryView = (SearchView) findViewById(R.id.query);
		// Shows the search view's own submit button, which also ends in onQueryTextSubmit.
		queryView.setSubmitButtonEnabled(true);
		fieldSpinner = (Spinner) findViewById(R.id.fieldSpinner);
		limitsButton = (Button) findViewById(R.id.search);
		searchButton = (Button) findViewById(R.id.submit);

		fieldSpinner.setSelection(DEFAULT_INDEX);

		limitsButton.setOnClickListener(limitsClickListener);
		searchButton.setOnClickListener(searchClickListener);

		queryView.setOnQueryTextListener(this);
		// The switcher moves to its next child while defaults load and then back, leaving the
		// first child displayed.
		viewSwitcher.showNext();

		criteria = buildDefaultCriteria();

		viewSwitcher.showPrevious();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// Returning false leaves typed text to the SearchView's default handling, such as showing
		// suggestions.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {

		submitSearch();

		// Returning true marks the submit as handled, so the SearchView does not run its own
		// default action.
		return true;
	}

	/**
	 * Overwrites the query, field code and label, page and size on the shared criteria before sending it.
	 * Each submit restarts at page 1 with page size 10, and an empty query is passed through
	 * unchanged.
	 */
	public final void submitSearch() {

		// The spinner position is turned into a field code by FieldCodes while the label comes
		// from the spinner text, so the spinner entries and that code table must be in the same
		// order.
		String fieldCode = FieldCodes.codeAt(fieldSpinner.getSelectedItemPosition());

		String queryValue = queryView.getQuery().toString();

		criteria.query = queryValue;
		criteria.searchType = fieldCode;
		criteria.searchTypeLabel = fieldSpinner.getSelectedItem().toString();
		criteria.currentPage = 1;
		criteria.pageSize = 10;

		Intent resultActivity = new Intent(this, BibListActivity.class);
		// The criteria travels as a parcel under "SearchCollection", the same key these screens
		// use to pass criteria.
		resultActivity.putExtra("SearchCollection", criteria);

		startActivity(resultActivity);
	}

}
