/*
 * Runs checkout-history jobs against the patron web service for one ItemInfoController, chosen by
 * the action code in run(). Each job takes the server URL and identifiers from the controller,
 * logs and swallows exceptions, and then calls notifyEvent while holding the resultList lock. The
 * two loaders rebuild resultList from a list they build locally and both fire 244. The export and
 * delete jobs leave resultList alone and store the service's reply string in renewState or
 * holdState.
 */
package app.patron;

import android.util.Log;

import app.service.PatronService;

import model.CheckOutHistoryModel;

import util.SoapClient;
import util.ServiceUrlHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable bound to one ItemInfoController. The action code selects a checkout-history job; its
 * result goes into a controller field or resultList, followed by notifyEvent.
 */
public final class PatronHistoryTask implements Runnable {
    /**
     * 0 loads history for one item, 1 loads all history, 2 and 3 request an emailed export (3
     * passes "true"), and any other value deletes history.
     */
    public final int action;
    public final ItemInfoController state;

    public PatronHistoryTask(ItemInfoController state, int action) {
        this.action = action;
        this.state = state;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                loadCheckedOutHistory();
                break;
            case 1:
                loadAllCheckedOutHistory();
                break;
            case 2:
                exportHistory();
                break;
            case 3:
                exportAllHistory();
                break;
            default:
                deleteCheckedOutHistory();
                break;
        }
    }

    /**
     * Passes bibNumber and checkInState to deleteCheckoutHistory, stores the reply in holdState
     * and fires 254. A failed call stores "", but an exception thrown before that point, such as a
     * ClassCastException from the checkInState cast, is caught by the outer try and leaves
     * holdState unchanged.
     */
    private void deleteCheckedOutHistory() {
        try {
            ItemInfoController controller = state;
            String serverUrl = controller.serverUrl;
            String bibNumber = controller.bibNumber;
            String checkInState = (String) controller.checkInState;
            PatronService service = new PatronService(serverUrl, 1);
            String result = "";
            try {
                result = service.deleteCheckoutHistory(bibNumber, checkInState);
            } catch (Exception e) {
                Log.e("DeleteCheckedOutHistory@BibFavoriteService", e.getMessage());
            }
            controller.holdState = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Nothing in resultList changes here. The event still fires under its lock, like the other
        // jobs.
        synchronized (state.resultList) {
            state.notifyEvent(254, null);
        }
    }

    /**
     * Same as exportHistory except the last argument is "true". Both store the reply in
     * renewState and fire event 253, so the event alone does not tell them apart.
     */
    private void exportAllHistory() {
        try {
            ItemInfoController controller = state;
            PatronService service = new PatronService(controller.serverUrl, 1);
            String result = "";
            try {
                result = service.exportCheckoutHistoryToEmail(controller.bibNumber, controller.itemNumber, controller.folderNumber, "true");
            } catch (Exception e) {
                Log.e("ExportFavoriteBibToEmail@BibFavoriteService", e.getMessage());
            }
            // Assigned even after a failed call, so renewState becomes "" rather than keeping an
            // earlier export's reply; exportHistory behaves the same.
            controller.renewState = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (state.resultList) {
            state.notifyEvent(253, null);
        }
    }

    /**
     * Requests an emailed export of the checkout history for bibNumber, itemNumber and
     * folderNumber with the last argument "false", stores the reply in renewState and fires 253.
     */
    private void exportHistory() {
        try {
            ItemInfoController controller = state;
            PatronService service = new PatronService(controller.serverUrl, 1);
            String result = "";
            try {
                result = service.exportCheckoutHistoryToEmail(controller.bibNumber, controller.itemNumber, controller.folderNumber, "false");
            } catch (Exception e) {
                Log.e("ExportFavoriteBibToEmail@BibFavoriteService", e.getMessage());
            }
            controller.renewState = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (state.resultList) {
            state.notifyEvent(253, null);
        }
    }

    /**
     * Unlike loadCheckedOutHistory, this job builds the SOAP call itself: it sends
     * controller.bibNumber as the Ticket parameter to GetCheckedOutHistoryAll and parses the reply
     * with parseHistory. The result replaces resultList and event 244 fires, the same event as the
     * single-item loader, so the event alone does not show which one ran.
     */
    private void loadAllCheckedOutHistory() {
        ArrayList<CheckOutHistoryModel> all = new ArrayList<>();
        try {
            ItemInfoController controller = state;
            String serverUrl = controller.serverUrl;
            String ticket = controller.bibNumber;
            ArrayList<CheckOutHistoryModel> local = new ArrayList<>();
            try {
                ServiceUrlHelper.validateUrl(serverUrl);
                String serviceAddress = serverUrl.concat("/PatronService.asmx");
                ServiceUrlHelper.validateUrl(serverUrl);
                // fails on addresses shorter than five characters
                serverUrl.substring(0, 5);
                String payload = "";
                String body = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    payload = SoapClient.call(serviceAddress, "GetCheckedOutHistoryAll", body);
                } catch (Exception e) {
                    Log.e("GetCheckedOutHistoryAll", "Error Request Service " + e.getMessage());
                }
                // Runs even after a failed request, so parseHistory then receives ""; if it
                // throws, the catch leaves local as the empty list.
                local = ServiceUrlHelper.parseHistory(payload);
            } catch (Exception e) {
                Log.e("GetCheckedOutHistoryAll@PatronChkOutHistoryBLO", e.getMessage());
            }
            all = local;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Same locked swap as the other loader. An error at any earlier step leaves all empty, so
        // resultList is cleared rather than keeping stale rows.
        synchronized (state.resultList) {
            while (state.resultList.size() > 0) {
                state.resultList.remove(0);
            }
            Iterator<CheckOutHistoryModel> iterator = all.iterator();
            while (iterator.hasNext()) {
                CheckOutHistoryModel model = iterator.next();
                state.resultList.add(model);
            }
            state.notifyEvent(244, null);
        }
    }

    /**
     * Goes through PatronService.getCheckedOutHistory with bibNumber, itemNumber and folderNumber,
     * parses the reply into history models, replaces resultList with them and fires 244.
     */
    private void loadCheckedOutHistory() {
        ArrayList<CheckOutHistoryModel> list = new ArrayList<>();
        try {
            ItemInfoController controller = state;
            String serverUrl = controller.serverUrl;
            String bibNumber = controller.bibNumber;
            String itemNumber = controller.itemNumber;
            String folderNumber = controller.folderNumber;
            ArrayList<CheckOutHistoryModel> loaded = new ArrayList<>();
            try {
                PatronService service = new PatronService(serverUrl, 1);
                // A throw from either getCheckedOutHistory or parseHistory leaves loaded as the
                // empty list, which then clears resultList.
                loaded = ServiceUrlHelper.parseHistory(service.getCheckedOutHistory(
                        bibNumber, itemNumber, folderNumber));
            } catch (Exception ex) {
                Log.e("GetCheckedOutHistory@PatronChkOutHistoryBLO", ex.getMessage());
            }
            list = loaded;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (state.resultList) {
            while (state.resultList.size() > 0) {
                state.resultList.remove(0);
            }
            Iterator<CheckOutHistoryModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                CheckOutHistoryModel model = iterator.next();
                state.resultList.add(model);
            }
            state.notifyEvent(244, null);
        }
    }
}
