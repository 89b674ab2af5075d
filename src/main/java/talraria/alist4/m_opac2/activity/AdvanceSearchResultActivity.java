/*
 * Runs an advanced search for the SearchCollection passed in the launching intent and lists what
 * comes back. onCreate builds a list with a row-count header and a hidden loading footer, then
 * hands one resultItems list to both SearchController, which fills it, and SelectionAdapter, which
 * shows it. The request is sent once from onCreate for page 1 with 10 per page, and the controller
 * reports back through a Handler whose callback is this activity.
 */
package talraria.alist4.m_opac2.activity;

import app.task.TaskRunnable;

import util.SoapClient;

import search.SearchCollection;

import app.listeners.ListItemClickHandler;
import app.listeners.ScrollPageListener;

import adapters.SelectionAdapter;

import requests.RequestParams;

import talraria.alist4.m_opac2.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.patron.SearchController;

import java.util.ArrayList;

public class AdvanceSearchResultActivity extends BaseActivity implements Handler.Callback {
	public SearchCollection criteria;
	public RequestParams requestParams;
	public ViewSwitcher viewSwitcher;
	public ListView resultList;
	public TextView rowCountView;
	public ArrayList resultItems;
	public SelectionAdapter adapter;
	public View loadingFooter;
	public Boolean isLoading = true;
	public int currentPage = 1;
	public SearchController loader;
	public long totalRecords = 0;

	public final ListItemClickHandler itemClickListener = new ListItemClickHandler(this, 0);
	public final ScrollPageListener scrollListener = new ScrollPageListener(0, this);

	@Override
	public final boolean handleMessage(Message msg) {
		// Only this message code triggers work, which is posted through runOnUiThread; returning
		// false marks every message as not consumed by the callback.
		if (msg.what == 246) {
			this.runOnUiThread(new TaskRunnable(11, this));
		}
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTransitionAnimation();

		setContentView(R.layout.activity_advance_search_results);
		configureActionBar(getResources().getString(R.string.menu_advance_search));

		criteria = (SearchCollection) getIntent().getParcelableExtra(("SearchCollection"));

		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		resultList = (ListView) findViewById(R.id.result_list);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and then added as a list header, so it scrolls with the
		// results.
		View resultListHeader = inflater.inflate(R.layout.result_list_header, null, false);

		rowCountView = (TextView) resultListHeader.findViewById(R.id.row_count);
		rowCountView.setText("0 Row(s)");

		// Header and footer are added before setAdapter, which older ListView versions require.
		resultList.addHeaderView(resultListHeader);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingFooter = inflater.inflate(R.layout.loading_list_footer, null, false);
		resultList.addFooterView(loadingFooter);
		// The footer is added but hidden, keeping its space at the end of the list.
		loadingFooter.setVisibility(View.INVISIBLE);

		View emptyView = findViewById(R.id.empty_list_item);
		resultList.setEmptyView(emptyView);

		// The same list instance goes to the loader and the adapter.
		resultItems = new ArrayList();

		loader = new SearchController(resultItems);

		loader.setHandler(new Handler(this));

		adapter = new SelectionAdapter(this, resultItems);

		resultList.setAdapter(adapter);

		resultList.setOnItemClickListener(itemClickListener);
		resultList.setOnScrollListener(scrollListener);

		requestParams = new RequestParams();
		requestParams.serviceUrl = SoapClient.getServerUrl(this);
		requestParams.payload = criteria;
		requestParams.addParam(SoapClient.getCoverUrl(getApplicationContext()), "UrlCover");
		requestParams.libraryCode = SoapClient.getUserName(getApplicationContext());
		requestParams.addParam(0, "recordLimit");
		requestParams.addParam(10, "PageSize");
		// Added while currentPage still holds its initial 1, so the first request asks for page 1.
		requestParams.addParam(currentPage, "CurrentPage");

		currentPage = 1;

		// Chained assignment sets both loader.append and isLoading to false.
		loader.append = isLoading = false;

		loader.handleRequest(143, requestParams);
		viewSwitcher.showNext();
		SoapClient.setSearchActive(getApplicationContext(), true);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Quits the looper of the loader's thread so that thread stops once this screen is
		// destroyed.
		loader.thread.getLooper().quit();

	}
}
