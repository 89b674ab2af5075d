/*
 * Accepts search requests by numeric code, copies the search collection, ticket and paging values
 * into public fields, and posts a SearchTask onto its own handler thread, which later fills
 * results. handleRequest returns true for every code, known or unknown.
 */
package app.patron;

import app.controller.BaseController;
import model.BibRecord;
import requests.RequestParams;
import search.SearchCollection;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/** Controller for search requests; runs them on its own handler thread. */
public final class SearchController extends BaseController {

    public String url = "";
    public String ticket;
    public SearchCollection searchRequest;
    public int recordLimit;
    public int pageSize;
    public int currentPage;
    /**
     * Read by the task to decide whether new records replace results or are added after the
     * existing ones; false by default.
     */
    public Boolean append = false;
    /**
     * Shared with the caller; tasks fill it while holding its lock.
     */
    public final java.util.ArrayList<BibRecord> results;

    public final HandlerThread thread;
    public final Handler handler;

    /**
     * @param results list that receives the search results
     */
    public SearchController(java.util.ArrayList<BibRecord> results) {
        super();
        new java.util.ArrayList<>();
        this.results = results;
        thread  = new HandlerThread("Search Controller Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public final boolean handleRequest(int what, Object arg) {
        switch (what) {
            case 104: {
                RequestParams rp = (RequestParams) arg;
                url           = rp.serviceUrl;
                // Payload is the SearchCollection; the ticket comes from rp.libraryCode.
                searchRequest = (SearchCollection) rp.payload;
                ticket        = rp.libraryCode;
                String URLCOVER  = (String) rp.get("UrlCover");
                try {
                    handler.post(new SearchTask(this, 0)); // search
                    // Sent right after posting, before the search runs; the task reports
                    // completion with its own code.
                    notifyListeners(202, null);
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return true;
            }
            case 143: {
                RequestParams rp = (RequestParams) arg;
                url           = rp.serviceUrl;
                searchRequest = (SearchCollection) rp.payload;
                ticket        = rp.libraryCode;
                String UrlCover   = (String) rp.get("UrlCover");
                // These values are unboxed from Integer, so a missing key gives null and throws
                // NullPointerException out of handleRequest before the task is posted.
                recordLimit   = (Integer) rp.get("recordLimit");
                pageSize      = (Integer) rp.get("PageSize");
                currentPage   = (Integer) rp.get("CurrentPage");
                try {
                    handler.post(new SearchTask(this, 1)); // advanced search
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return true;
            }
            default: return true;
        }
    }
}
