/*
 * Runs catalogue searches and shows the results in a paged list, and can save the current search.
 * onCreate reads the SearchCollection from the intent and sets up the result list with a row-count
 * header and a hidden footer. It also builds a sort-type chooser dialog and an options dialog
 * holding an available-only switch. If the collection already holds a query, onCreate searches at
 * once. Replies 202 and 203 become BibListRefreshTask runs on the UI thread, while 206 ends a save
 * and either alerts or starts login, whose OK result re-runs saveSearch.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.SoapClient;
import util.DialogFactory;

import parser.FieldCodes;
import search.SearchCollection;

import requests.RequestParams;

import app.listeners.DismissDialogListener;
import app.listeners.ScrollPageListener;
import app.listeners.BibListItemClickListener;
import app.listeners.BibListClickListener;
import app.listeners.BibListRefreshTask;
import app.listeners.BaseDialogClickListener;

import adapters.SelectionAdapter;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.patron.PreferSearchController;
import app.patron.SearchController;

import java.util.ArrayList;

/**
 * Search result list. Plain searches go through SearchController (104), and saveSearch goes through
 * PreferSearchController (107). Replies arrive in handleMessage.
 */
public class BibListActivity extends BaseActivity implements Handler.Callback, SearchView.OnQueryTextListener {
		
	/**
	 * searchRequest and loginRequest are the codes matched in onActivityResult.
	 */
	public final int searchRequest = 1;
	public final int loginRequest = 11;
	public final int detailRequestCode = 21;
	
	public RequestParams requestParams;
	public static final int DEFAULT_PAGE = 0;
	public ArrayList resultList;
	public SelectionAdapter listAdapter;
	public SearchController searchController;
	public SearchView searchView;
	public SearchCollection searchCollection;
	public ListView resultListView, searchTypeListView;
	public View footerView;
	public TextView rowCountText;
	public Boolean pendingAlert = false;
	public ViewSwitcher pageSwitcher, emptySwitcher;
	public ProgressDialog loadingDialog;
	public long totalRecords = 0;
	/**
	 * onQueryTextSubmit sets isNewSearch to true and isLoading to false before each fresh search.
	 */
	public Boolean isNewSearch = false, isLoading = true;
	public AlertDialog searchTypeDialog, optionsDialog;
	public ImageButton searchTypeButton;
	public ProgressDialog progressDialog; 
	public PreferSearchController preferController;
	public RequestParams searchParams;
	public Switch availableSwitch;
	/**
	 * Built once per activity with a mode number. Options (0), search type (1) and limits/back (2)
	 * share BibListClickListener; result taps use BibListItemClickListener mode 1, and the sort
	 * list in onCreate uses mode 0.
	 */
	public final BibListClickListener optionsActionListener = new BibListClickListener(this, 0);
	public final BibListClickListener searchTypeListener = new BibListClickListener(this, 1);
	public final BibListClickListener limitsActionListener = new BibListClickListener(this, 2);
	public final BibListItemClickListener resultItemClickListener = new BibListItemClickListener(this, 1);
	public final ScrollPageListener scrollPageListener = new ScrollPageListener(1, this);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
		this.setContentView(R.layout.list_layout);
		this.setTitle(getResources().getString(R.string.book_list_view));
		addNextActionBar(getString(R.string.option), optionsActionListener);
	    addBackActionBar(getString(R.string.back), limitsActionListener);
	    
		// The intent must carry a SearchCollection; its searchType and query are read later
		// in onCreate.
		searchCollection = (SearchCollection)this.getIntent().getParcelableExtra("SearchCollection");
		
		// resultList is handed both to searchController and to listAdapter, so they work on one
		// instance.
		resultList = new ArrayList<>();
		searchController = new SearchController(resultList);
        searchController.setHandler(new Handler(this));
        
        listAdapter = new SelectionAdapter(this, resultList);
        ArrayList preferList = new ArrayList<>();
        preferController = new PreferSearchController(preferList);
        preferController.setHandler(new Handler(this));
        
        emptySwitcher = (ViewSwitcher) findViewById(R.id.searchEmpty_viewSwitcher);
        pageSwitcher = (ViewSwitcher) findViewById(R.id.paging_viewSwitcher);
		
		searchView = (SearchView) findViewById(R.id.searchField_searchView);
		searchView.setSubmitButtonEnabled(true);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		
		// There are two progress dialogs with different icons and titles; progressDialog is the
		// one dismissed when reply 206 arrives.
		loadingDialog = DialogFactory.createProgressDialog(this, R.drawable.app_icon, R.string.seeker_indicator, R.string.loading);
        searchTypeButton = (ImageButton) findViewById(R.id.search_imageButton);
        progressDialog = DialogFactory.createProgressDialog(this, R.drawable.dialog_icon, R.string.plain_dialog, R.string.loading);
        
        resultListView = (ListView) this.findViewById(R.id.bookList_listView);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The header shows the row count, starting at "0 Row(s)". A ListView header also shifts
		// every data row's position by one, and both header and footer are added before
		// setAdapter.
		View headerView = inflater.inflate(R.layout.list_header, null, false);
		rowCountText = (TextView)headerView.findViewById(R.id.searchResult_textView);
		rowCountText.setText("0 Row(s)");
		
        resultListView.addHeaderView(headerView);
        
        footerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_layout, null, false);
        resultListView.addFooterView(footerView);
        // INVISIBLE hides the footer but keeps its space in the list, unlike GONE.
        footerView.setVisibility(View.INVISIBLE);
        
		resultListView.setAdapter(listAdapter);
		
        searchTypeListView = new ListView(this);
		String[] searchTypes = getResources().getStringArray(R.array.sort_arrays);
		ArrayAdapter<String> searchTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice
		, android.R.id.text1, searchTypes);
		searchTypeListView.setItemsCanFocus(true);
		searchTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		searchTypeListView.setAdapter(searchTypeAdapter); 
		// FieldCodes.positionOf maps the collection's searchType to the row that starts checked in
		// the sort list.
		searchTypeListView.setItemChecked(FieldCodes.positionOf(searchCollection.searchType), true);
		String title = getResources().getString(R.string.sort_order);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_menu_more);
        builder.setTitle(title);
        builder.setView(searchTypeListView);
        builder.setPositiveButton(getResources().getString(R.string.sort), new DismissDialogListener(2));
        searchTypeDialog = builder.create();
        searchTypeListView.setOnItemClickListener(new BibListItemClickListener(this, 0));
        
        searchParams =  new RequestParams();
        // Only libraryCode is set here; saveSearch fills in serviceUrl and payload on each call.
        searchParams.libraryCode = SoapClient.getLibraryCode(this);
		// create layout
		availableSwitch = new Switch(this);
		availableSwitch.setText(getResources().getString(R.string.show_available_item));
		availableSwitch.setGravity(Gravity.START);
		ActionBar.LayoutParams lParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lParams.leftMargin = 10;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setPadding(30, 0, 0, 0);
		linearLayout.setLayoutParams(lParams);
		linearLayout.addView(availableSwitch);
	
		// dialogListener is declared further down, but field initializers run when the activity is
		// constructed, before onCreate, so it is already set here.
		optionsDialog = DialogFactory.createCustomDialog(this, R.string.plain_dialog, R.drawable.dialog_icon, 0, linearLayout, dialogListener);
        resultListView.setOnItemClickListener(resultItemClickListener);
		resultListView.setOnScrollListener(scrollPageListener);		
		searchTypeButton.setOnClickListener(searchTypeListener);
	
		// requestParams carries the SearchCollection object itself as payload and is reused by
		// onQueryTextSubmit.
		this.requestParams = new RequestParams();
		requestParams.libraryCode = SoapClient.getLibraryCode(this);
		requestParams.payload = searchCollection;
		requestParams.serviceUrl = SoapClient.getServerUrl(this);
		// switch active
		SoapClient.setAppActive(this, true);		
		
		// check the query from the main
		if (searchCollection.query.isEmpty()) {
			// An empty query shows the empty-state child and the first paging child. Each switcher
			// is flipped only if it is not already there, so running this again cannot toggle them
			// back.
			resultListView.setVisibility(View.INVISIBLE);
			if (emptySwitcher.getDisplayedChild()==0)
				emptySwitcher.showNext();
			if (pageSwitcher.getDisplayedChild()==1)
				pageSwitcher.showPrevious();
		} else {
			// setQuery with submit set to false fills the field without calling onQueryTextSubmit,
			// so the search is sent only once, through the explicit request 104.
			searchView.setQuery(searchCollection.query, false);
			searchTypeListView.setSelection(FieldCodes.positionOf(searchCollection.searchType));
			searchController.handleRequest(104, requestParams);
		}
   	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// switch active
		SoapClient.setAppActive(this, true); 
	}
	
	@Override
	public final void onDestroy() {
	    super.onDestroy();
	    // Quitting both controllers' loopers lets their threads end with the activity.
	    searchController.thread.getLooper().quit();
	    preferController.thread.getLooper().quit(); 	    
	}
    public final BaseDialogClickListener dialogListener = new BaseDialogClickListener(this, 0);
	
	@SuppressWarnings("unused")
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 202:
			runOnUiThread(new BibListRefreshTask(this, 0));
			break;
		case 203:
			runOnUiThread(new BibListRefreshTask(this, 1));
			break;
			// saving the preferred search finished: show a notice or ask to login
		case 206:
			progressDialog.dismiss();
			// A true addResult shows the not-allowed alert. Otherwise login is started, and a
			// successful login re-runs saveSearch.
			if (preferController.addResult) {
				DialogFactory.createAlertDialog(this, R.string.plain_dialog, R.drawable.dialog_icon, R.string.operational_not_allowed).show();
			} else {
				startActivityForResult(new Intent(this, MemberLoginActivity.class), loginRequest);
			}
			// Focus is re-enabled on the search field after every 206 reply, whichever branch ran.
			searchView.setFocusable(true);
			
			break;
		}
		return false;
	}
	    
	// save the search as a preferred search
	public final void saveSearch() {
		// The payload order is [ticket, query text, searchType, available flag], where the flag is
		// "1" when the switch is on and "0" otherwise. The term comes from the field, not from
		// searchCollection.
		String searchTerm = searchView.getQuery().toString();
		String searchType = searchCollection.searchType;
		String ticket = SoapClient.getSessionTicket(this);
		String available = availableSwitch.isChecked() ? "1" : "0";
		String serverUrl = SoapClient.getServerUrl(this);
		String[] objectCollection =  new String[] {ticket, searchTerm, searchType, available};
		searchParams.payload = objectCollection;
		searchParams.serviceUrl = serverUrl;
		// pendingAlert is set before the request is sent.
		pendingAlert = true;
    	preferController.handleRequest(107, searchParams);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with OK only swaps searchCollection; no search runs here.
		// requestParams.payload keeps the earlier object until onQueryTextSubmit assigns it again.
		if ((requestCode == searchRequest) && (resultCode == RESULT_OK)) {
			Bundle extras = data.getExtras();
			searchCollection = (SearchCollection)extras.getParcelable("SearchCollection");
		} else if (requestCode == loginRequest && resultCode == RESULT_OK) {
			// retry after login
			saveSearch();
		}
	}
	
	@Override
	public final boolean onQueryTextChange(String newText) {
		return false;
	}
	
	@Override
	public final boolean onQueryTextSubmit(String query) {
		// Every submit restarts at page 1 with 10 rows per page and append turned off. For
		// example, after paging to page 3, a new query starts again from page 1.
		this.searchCollection.query = query;
		this.searchCollection.currentPage = 1;
		searchCollection.pageSize = 10;
		isLoading = searchController.append = false;
		requestParams.payload = searchCollection;
		requestParams.serviceUrl = SoapClient.getServerUrl(getApplicationContext());
		isNewSearch = true;
		searchController.handleRequest(104, requestParams);
		return false;
	}
}
