/*
 * Runs one search on the controller's handler thread and merges the parsed bibliographic records
 * into the controller's shared results list. run dispatches on the operation code to a plain or an
 * advanced search. Both build a limit string from the SearchCollection, call SearchService and
 * parse the reply with SearchParser. The controller's append flag decides whether earlier results
 * are cleared first. Failures are logged and produce no records, and listeners are notified under
 * the results lock in every case.
 */
package app.patron;

import model.BibRecord;
import parser.SearchParser;
import search.SearchCollection;
import app.service.SearchService;

import android.util.Log;

import java.util.ArrayList;

/**
 * Background task for the search screen. The operation code selects the
 * request: 0 search, any other value advanced search.
 */
public final class SearchTask implements Runnable {

    public final int operation;
    public final SearchController controller;

    public SearchTask(SearchController controller, int operation) {
        this.operation = operation;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (operation) {
            case 0: searchItems();  break;
            default: searchAdvanced();
        }
    }

    private void searchItems() {
        ArrayList<BibRecord> bibs = new ArrayList<>();
        try {
            String ticket = controller.ticket;
            String url    = controller.url;
            SearchCollection searchRequest = controller.searchRequest;
            ArrayList<BibRecord> emptyBibs = new ArrayList<>();
            SearchService service = new SearchService(url, ticket);
            // Built outside the inner try, so a failure here reaches the outer catch; bibs stays
            // empty either way.
            String query      = SearchParser.buildSearchLimit(searchRequest);
            try {
                String keyword    = searchRequest.query;
                String searchScope = searchRequest.searchType;
                // The plain search takes its page size and page from the SearchCollection itself,
                // not from the controller's paging fields.
                int pagesize      = searchRequest.pageSize;
                int curPage       = searchRequest.currentPage;
                bibs = SearchParser.parseResults(service.search(keyword, searchScope, query, curPage, pagesize));
            } catch (Exception ex) {
                Log.e("Error BLO call Service", ex.getMessage());
                bibs = emptyBibs;
            }
        } catch (Exception ex) {
            Log.e("Error call web service", "Error");
        }

        ArrayList<BibRecord> results = controller.results;
        synchronized (results) {
            // With append false the list is emptied before adding, so a failed search leaves it
            // empty; with append true earlier records stay and the new ones follow them, e.g. 20
            // held plus 20 fetched gives 40.
            if (!controller.append) {
                while (results.size() > 0) {
                    results.remove(0);
                }
            }
            for (BibRecord bib : bibs) {
                results.add(bib);
            }
            controller.notifyListeners(203, null);
        }
    }

    private void searchAdvanced() {
        ArrayList<BibRecord> bibs = new ArrayList<>();
        try {
            String ticket   = controller.ticket;
            String url      = controller.url;
            SearchCollection searchRequest = controller.searchRequest;
            // The advanced search takes its paging from the controller fields set by request code
            // 143 and passes recordLimit as the fetch size.
            int fetchSize   = controller.recordLimit;
            int pageSize    = controller.pageSize;
            int currentPage = controller.currentPage;
            ArrayList<BibRecord> emptyBibs = new ArrayList<>();
            SearchService service = new SearchService(url, ticket);
            try {
                String keyword  = searchRequest.query;
                String query    = SearchParser.buildSearchLimit(searchRequest);
                bibs = SearchParser.parseResults(service.searchAdvanced(keyword, query, fetchSize, pageSize, currentPage));
            } catch (Exception ex) {
                Log.e("Error BLO call Service", ex.getMessage());
                bibs = emptyBibs;
            }
        } catch (Exception ex) {
            Log.e("Error call web service", "Error");
        }

        ArrayList<BibRecord> results = controller.results;
        synchronized (results) {
            if (!controller.append) {
                while (results.size() > 0) {
                    results.remove(0);
                }
            }
            for (BibRecord bib : bibs) {
                results.add(bib);
            }
            // Completion is reported with a different code from the plain search.
            controller.notifyListeners(246, null);
        }
    }
}
