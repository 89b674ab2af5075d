/*
 * Accepts preferred-search requests by numeric code, copies their values from RequestParams into
 * public fields, and posts a PreferSearchTask with the matching operation code onto its own
 * handler thread. The tasks read those fields back when they run, put their outcome into
 * preferredSearches or addResult, and then notify listeners. handleRequest returns false for every
 * code, including unknown ones.
 */
package app.patron;

import app.controller.BaseController;
import model.PreferredSearch;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

/** Controller for preferred search requests; runs them on its own handler thread. */
public final class PreferSearchController extends BaseController {

    public String url = "";
    public String ticket;
    public String searchTerm;
    public String searchType;
    public String searchId;
    /**
     * Set by the add operation on the handler thread: false unless the service's reply parses as
     * true.
     */
    public Boolean addResult = false;
    /**
     * Parsed from text; a non-numeric value throws NumberFormatException out of handleRequest
     * before any task is posted.
     */
    public int isSendMail;
    public final ArrayList<PreferredSearch> preferredSearches;

    public final HandlerThread thread;
    public final Handler handler;

    /**
     * @param preferredSearches list that receives the loaded preferred searches
     */
    public PreferSearchController(ArrayList<PreferredSearch> preferredSearches) {
        super();
        new ArrayList<>();
        this.preferredSearches = preferredSearches;
        thread  = new HandlerThread("PreferSearch Controller Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public final boolean handleRequest(int what, Object arg) {
        switch (what) {
            case 108: {
                RequestParams rp = (RequestParams) arg;
                url    = rp.serviceUrl;
                ticket = (String) rp.payload;
                try {
                    handler.post(new PreferSearchTask(this, 0)); // get preferred searches
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 107: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                // Payload order is ticket, search term, search type, mail flag.
                String[] params = (String[]) rp.payload;
                ticket      = params[0];
                searchTerm  = params[1];
                searchType  = params[2];
                isSendMail  = Integer.parseInt(params[3]);
                try {
                    handler.post(new PreferSearchTask(this, 1)); // add preferred search
                    // Sent right after posting, before the task has run, so listeners hear of the
                    // add now with this code and again later with the task's own code.
                    notifyListeners(202, null);
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 136: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                ticket      = (String) rp.payload;
                searchTerm  = (String) rp.get("SearchTerm");
                searchType  = (String) rp.get("SearchType");
                // Values come from named keys here instead of an array; a missing IsSendMail key
                // hands parseInt a null, which throws NumberFormatException.
                isSendMail  = Integer.parseInt((String) rp.get("IsSendMail"));
                searchId    = (String) rp.get("SearchID");
                try {
                    handler.post(new PreferSearchTask(this, 2)); // edit preferred search
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 137: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                ticket   = (String) rp.payload;
                // Deletion needs only the ticket and search id; the other fields keep their
                // earlier values.
                searchId = (String) rp.get("SearchID");
                try {
                    handler.post(new PreferSearchTask(this, 3)); // delete preferred search
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            default: return false;
        }
    }
}
