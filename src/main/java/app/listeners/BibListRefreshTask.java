/*
 * Runs UI updates on the bibliographic list screen around a search, chosen by the action code.
 * Code 0 shows the progress dialog once while pendingAlert is set and the loading dialog for a new
 * search. Any other code runs once results are in: it clears the load flags, updates the record
 * count and the list, moves the page and empty-state switchers, and opens the detail screen
 * directly when exactly one record came back.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;

import model.BibRecord;

public final class BibListRefreshTask implements Runnable {

    private final int action;
    private final BibListActivity activity;

    public BibListRefreshTask(BibListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                BibListActivity activity = this.activity;
                if (activity.pendingAlert) {
                    // pendingAlert is cleared as it is used, so one setting shows the progress
                    // dialog at most once.
                    activity.pendingAlert = Boolean.FALSE;
                    activity.progressDialog.show();
                }
                if (activity.isNewSearch) {
                    activity.loadingDialog.show();
                }
                return;
            }
            default: {
                BibListActivity activity = this.activity;
                activity.resultListView.setVisibility(View.VISIBLE);
                // The controller's append flag and the activity's isLoading flag are cleared and
                // the footer hidden before the counts are read.
                activity.searchController.append = Boolean.FALSE;
                activity.isLoading = Boolean.FALSE;
                activity.footerView.setVisibility(View.INVISIBLE);
                if (activity.searchController.results.size() > 0) {
                    // The total is the first record's totalCount, not the list size: with 20
                    // results whose first record carries totalCount 250, the line reads the label
                    // followed by (Found 250 records.).
                    activity.totalRecords = ((BibRecord) activity.searchController.results.get(0)).totalCount;
                }
                else {
                    activity.totalRecords = 0L;
                }
                activity.rowCountText.setText(activity.searchCollection.searchTypeLabel + " (Found " + activity.totalRecords + " records.)");
                activity.listAdapter.notifyDataSetChanged();
                // Only a new search closes the loading dialog and scrolls back to the first row
                // after the header; otherwise the scroll position is left alone.
                if (activity.isNewSearch) {
                    activity.isNewSearch = Boolean.FALSE;
                    activity.loadingDialog.dismiss();
                    activity.resultListView.setSelectionAfterHeaderView();
                }
                // pageSwitcher is moved off child 0 once; later runs find it already moved and
                // skip this.
                if (activity.pageSwitcher.getDisplayedChild() == 0) {
                    activity.pageSwitcher.showNext();
                }
                if (activity.searchController.results.size() <= 0) {
                    // The emptySwitcher shows child 1 when there are no results and child 0
                    // otherwise.
                    if (activity.emptySwitcher.getDisplayedChild() == 0) {
                        activity.emptySwitcher.showNext();
                    }
                }
                else if (activity.emptySwitcher.getDisplayedChild() == 1) {
                    activity.emptySwitcher.showPrevious();
                }
                activity.searchView.setFocusable(true);
                // A single hit skips the list and opens that record's detail screen right away.
                if (activity.searchController.results.size() == 1) {
                    BibRecord vo = (BibRecord) activity.searchController.results.get(0);
                    Intent intent = new Intent(activity, BibDetailActivity.class);
                    intent.putExtra("dataVo", vo);
                    activity.startActivityForResult(intent, activity.detailRequestCode);
                }
                return;
            }
        }
    }
}
