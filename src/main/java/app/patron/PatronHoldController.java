/*
 * Receives patron hold requests as numeric request codes, copies each request's values out of
 * RequestParams into public fields, and posts a PatronHoldTask with the matching operation code
 * onto a private handler thread. Each task copies those fields when it is constructed, so the
 * caller's thread can take the next request before the previous task runs. Tasks run one at a time
 * on the single HandlerThread in posting order, write their outcome into holdItems or a result
 * field, and report back through notifyListeners. handleRequest returns false for known and
 * unknown codes alike.
 */
package app.patron;

import app.controller.BaseController;
import model.PatronHoldItem;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

/** Controller for patron hold item requests; runs them on its own handler thread. */
public final class PatronHoldController extends BaseController {

    /**
     * Request fields are written by handleRequest on the caller's thread; each task takes them
     * when it is posted, so a queued task keeps its own request's values.
     */
    public String url = "";
    public String ticket;
    public String itemNo;
    public String bibNo;
    public String branchAcceptCode;
    public String expectedDate;
    /**
     * Outcome strings written by the tasks on the handler thread: holdResult by both hold
     * operations, cancelResult by cancel, pickupResult by the pickup change. Each is reset to an
     * empty string before its call, so an empty value follows a failed call.
     */
    public String holdResult;
    public String cancelResult;
    public String pickupResult;
    /**
     * Shared with the caller; tasks replace its contents while locking it, so readers must lock it
     * too.
     */
    public final ArrayList<PatronHoldItem> holdItems;

    public final HandlerThread thread;
    public final Handler handler;

    /**
     * @param holdItems list that receives the loaded hold items
     */
    public PatronHoldController(ArrayList<PatronHoldItem> holdItems) {
        super();
        this.holdItems = holdItems;
        // A dedicated looper thread started here, so every request posted through handler runs off
        // the caller's thread.
        thread  = new HandlerThread("PatronHoldItem Controller Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public final boolean handleRequest(int what, Object arg) {
        switch (what) {
            case 135: {
                // Casts are unchecked: an arg of another type, or a payload array shorter than the
                // fields read, throws out of handleRequest before anything is posted, since only
                // the post sits inside the try.
                RequestParams rp = (RequestParams) arg;
                url     = rp.serviceUrl;
                ticket  = (String) rp.payload;
                itemNo  = (String) rp.get("itemNo");
                bibNo   = (String) rp.get("bibNo");
                try {
                    handler.post(new PatronHoldTask(this, 1)); // cancel hold
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 118: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                // Payload for this code is a String array of ticket, then item number.
                String[] params = (String[]) rp.payload;
                ticket = params[0];
                itemNo = params[1];
                try {
                    handler.post(new PatronHoldTask(this, 2)); // hold item
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 153: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                // Array order is ticket, item number, bib number, branch accept code, expected
                // date.
                String[] params = (String[]) rp.payload;
                ticket            = params[0];
                itemNo            = params[1];
                bibNo             = params[2];
                branchAcceptCode  = params[3];
                expectedDate      = params[4];
                try {
                    handler.post(new PatronHoldTask(this, 3)); // hold item by branch destination
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 151: {
                RequestParams rp = (RequestParams) arg;
                url = rp.serviceUrl;
                // Unlike code 153, this request carries the ticket as payload and the other values
                // under named keys.
                ticket            = (String) rp.payload;
                itemNo            = (String) rp.get("itemNo");
                bibNo             = (String) rp.get("bibNo");
                branchAcceptCode  = (String) rp.get("branchAcceptCode");
                expectedDate      = (String) rp.get("expectedDate");
                try {
                    handler.post(new PatronHoldTask(this, 4)); // change pickup location
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            case 119: {
                RequestParams rp = (RequestParams) arg;
                // Fields that a case does not set keep their values from earlier requests, and the
                // task copies those too.
                url    = rp.serviceUrl;
                ticket = (String) rp.payload;
                try {
                    handler.post(new PatronHoldTask(this, 0));   // get hold items
                } catch (Exception ex) { Log.e("Error Post Handler", "not user run"); }
                return false;
            }
            default: return false;
        }
    }
}
