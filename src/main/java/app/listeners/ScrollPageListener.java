/*
 * A scroll listener that loads the next page of results when a result list is scrolled to its end,
 * and keeps a popup list's size current while it scrolls. kind 0 drives the advanced search
 * results and kind 1 the basic result list; each raises isLoading and shows a footer before
 * sending a request through that screen's controller. Any other kind treats target as a
 * PopupHolder and acts only on scroll state changes. The isLoading flag blocks further requests
 * while it is true.
 */
package app.listeners;

import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import popup.PopupHolder;
import talraria.alist4.m_opac2.activity.AdvanceSearchResultActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;

/**
 * Scroll listener shared by the result lists (loading the next page at the end
 * of the list) and a popup list; {@code kind} selects which one.
 */
public final class ScrollPageListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollPageListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScroll(AbsListView view, int windowTop, int visibleItemCount, int totalItemCount) {
        switch (kind) {
            case 0: {
                AdvanceSearchResultActivity activity = (AdvanceSearchResultActivity) target;

                // The end is reached when the first visible index plus the visible count equals
                // the total row count. For example, rows 15 to 21 visible out of 22 gives 15 + 7 =
                // 22.
                if (windowTop + visibleItemCount == totalItemCount) {

                    if(activity.isLoading != true) {
                        // No request is sent when totalRecords is 0. It also stops once the row
                        // count minus two equals totalRecords; for example, 20 records with 22
                        // rows stops loading.
                        if (activity.totalRecords != 0 && ((totalItemCount - 2) != activity.totalRecords)) {
                            activity.loadingFooter.setVisibility(View.VISIBLE);
                            activity.isLoading = activity.loader.append = true;
                            // Advances by one page and sends the new page number under
                            // "CurrentPage" with the same request parameters.
                            activity.currentPage++;
                            activity.requestParams.addParam(activity.currentPage, "CurrentPage");
                            activity.loader.handleRequest(143, activity.requestParams);
                        }
                    }
                }
                return;
            }
            case 1: {
                BibListActivity activity = (BibListActivity) target;

                if (windowTop + visibleItemCount == totalItemCount) {

                    if(activity.isLoading != true) {
                        if (activity.totalRecords != 0 && ((totalItemCount - 2) != activity.totalRecords)) {
                            activity.footerView.setVisibility(View.VISIBLE);
                            activity.isLoading = activity.searchController.append = true;
                            // The window grows by 10 per load: with pageSize 10, currentPage
                            // becomes 11 and pageSize becomes 20, and the next load gives 21 and
                            // 30.
                            activity.searchCollection.currentPage = activity.searchCollection.pageSize + 1;
                            activity.searchCollection.pageSize += 10;
                            activity.requestParams.payload = activity.searchCollection;
                            activity.searchController.handleRequest(104, activity.requestParams);
                        }
                    }
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (kind) {
            case 0:
                return;
            case 1:
                return;
            default: {
                PopupHolder popup = (PopupHolder) target;
                // Acts only when a touch scroll starts on a popup that may need the input method
                // and has content. The pending resize is cancelled and run at once, so it runs a
                // single time and not later.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL &&
                        popup.popupWindow.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED &&
                        popup.popupWindow.getContentView() != null) {
                    popup.handler.removeCallbacks(popup.resizeRunnable);
                    popup.resizeRunnable.run();
                }
                return;
            }
        }
    }
}
