/*
 * Runs one patron hold operation against the library web services on the controller's handler
 * thread. The constructor snapshots the request fields from PatronHoldController, and run
 * dispatches on the operation code to a method that either calls the SOAP client directly or goes
 * through PatronService. Fetching replaces the controller's holdItems list; the other operations
 * leave the list alone and store a result string in holdResult, cancelResult or pickupResult.
 * Every path logs its failures and ends by notifying listeners with a code of its own, so a
 * listener hears back even when the call failed.
 */
package app.patron;

import model.PatronHoldItem;
import app.service.PatronService;
import util.SoapClient;
import soap.SoapParser;
import util.ServiceUrlHelper;

import android.util.Log;

import java.util.ArrayList;

/**
 * Background task for patron hold item operations. The operation code
 * selects the request: 0 get hold items, 1 cancel hold, 2 hold item,
 * 3 hold item by branch destination, any other value change pickup location.
 */
public final class PatronHoldTask implements Runnable {

    public final int operation;
    public final PatronHoldController controller;
    /**
     * The request's own values, taken from the controller when the task is posted: a later request
     * may set the controller's fields again before this task runs.
     */
    private final String url, ticket, itemNo, bibNo, branchAcceptCode, expectedDate;

    public PatronHoldTask(PatronHoldController controller, int operation) {
        this.operation = operation;
        this.controller = controller;
        // Copied here, on the thread that posts the task, so changes the controller makes
        // afterwards do not reach this task.
        this.url = controller.url;
        this.ticket = controller.ticket;
        this.itemNo = controller.itemNo;
        this.bibNo = controller.bibNo;
        this.branchAcceptCode = controller.branchAcceptCode;
        this.expectedDate = controller.expectedDate;
    }

    @Override
    public void run() {
        switch (operation) {
            case 0: fetchHoldItems();          break;
            case 1: cancelHold();              break;
            case 2: holdItem();                break;
            case 3: holdItemByBranchDest();    break;
            default: changePickupLocation();   break;
        }
    }

    private void fetchHoldItems() {
        ArrayList<PatronHoldItem> items = new ArrayList<>();
        try {
            String url    = this.url;
            String ticket = this.ticket;
            ArrayList<PatronHoldItem> emptyItems = new ArrayList<>();
            String serviceUrl = url + "/PatronService.asmx";
            // An exception from validateUrl or from the length check below skips the request and
            // reaches the outer catch, leaving items empty.
            ServiceUrlHelper.validateUrl(url);
            // throws for a url shorter than five characters
            url.substring(0, 5);
            try {
                String response = "";
                String params = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    response = SoapClient.call(serviceUrl, "GetHoldItems", params);
                } catch (Exception e) {
                    Log.e("GetHoldItems@PatronService", "Error Request Service " + e.getMessage());
                }
                // A failed call leaves response empty and it is still parsed; a parse failure
                // falls to the catch below, which substitutes an empty list.
                items = SoapParser.parseHoldItems(response);
            } catch (Exception e) {
                Log.e("GetHoldItem@PatronHoldItemBLO", e.getMessage());
                items = emptyItems;
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Replaced under the list's lock so readers that lock holdItems never see a partly filled
        // list; an empty fetch clears the list.
        synchronized (controller.holdItems) {
            while (controller.holdItems.size() > 0) {
                controller.holdItems.remove(0);
            }
            for (PatronHoldItem it : items) {
                controller.holdItems.add(it);
            }
            controller.notifyListeners(222, null);
        }
    }

    private void cancelHold() {
        // Reset first so a listener reading cancelResult after a failure sees an empty string
        // instead of the previous operation's result.
        controller.cancelResult = "";
        try {
            String url = this.url;
            // A non-blank item number cancels that item's hold; a null, empty or whitespace-only
            // item number falls back to cancelling by bib number, e.g. itemNo "  " with bibNo set
            // cancels the bib hold.
            if (this.itemNo != null && !this.itemNo.trim().isEmpty()) {
                PatronService service = new PatronService(url, 5);
                String result;
                try {
                    result = service.cancelHold(this.ticket, this.itemNo);
                } catch (Exception e) {
                    Log.e("CancelHoldItem@PatronHoldItemBLO", e.getMessage());
                    result = "";
                }
                controller.cancelResult = result;
            } else {
                PatronService service = new PatronService(url, 5);
                String result;
                try {
                    result = service.cancelHoldBib(this.ticket, this.bibNo);
                } catch (Exception e) {
                    Log.e("CancelHoldBib@PatronHoldItemBLO", e.getMessage());
                    result = "";
                }
                controller.cancelResult = result;
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // The notification is sent under the holdItems lock, as in the fetch, although the list is
        // not changed here.
        synchronized (controller.holdItems) {
            controller.notifyListeners(238, null);
        }
    }

    private void holdItem() {
        controller.holdResult = "";
        try {
            String url    = this.url;
            String ticket = this.ticket;
            String itemNo = this.itemNo;
            ServiceUrlHelper.validateUrl(url);
            // Hold requests go to the SearchService endpoint, not to PatronService.
            String serviceUrl = url.concat("/SearchService.asmx");
            ServiceUrlHelper.validateUrl(url);
            // throws for a url shorter than five characters
            url.substring(0, 5);
            String result;
            try {
                result = "";
                String params = "" + SoapClient.buildParam("Ticket", ticket);
                // Parameters are appended in order, Ticket then ItemNo, into one parameter string
                // for the call.
                params = params + SoapClient.buildParam("ItemNo", itemNo);
                try {
                    result = SoapClient.call(serviceUrl, "HoldItem", params);
                } catch (Exception e) {
                    // A failed call leaves result empty, and that empty string becomes holdResult.
                    Log.e("", "Error Request Service " + e.getMessage());
                }
            } catch (Exception e) {
                Log.e("HoldItem@PatronHoldItemBLO", e.getMessage());
                result = "";
            }
            controller.holdResult = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.holdItems) {
            controller.notifyListeners(221, null);
        }
    }

    private void holdItemByBranchDest() {
        // Writes the same outcome field and sends the same notification code as holdItem.
        controller.holdResult = "";
        try {
            String url      = this.url;
            String ticket   = this.ticket;
            String itemNo   = this.itemNo;
            String branch   = this.branchAcceptCode;
            String expDate  = this.expectedDate;
            PatronService service = new PatronService(url, 3);
            String result;
            try {
                result = service.holdItemByBranchDest(ticket, itemNo, branch, expDate);
            } catch (Exception e) {
                Log.e("HoldItemByBranchDest@PatronHoldItemBLO", e.getMessage());
                result = "";
            }
            controller.holdResult = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.holdItems) {
            controller.notifyListeners(221, null);
        }
    }

    private void changePickupLocation() {
        // Reset before the call; stays empty if the service throws.
        controller.pickupResult = "";
        try {
            String url      = this.url;
            String ticket   = this.ticket;
            String itemNo   = this.itemNo;
            String bibNo    = this.bibNo;
            String branch   = this.branchAcceptCode;
            String expDate  = this.expectedDate;
            PatronService service = new PatronService(url, 5);
            String result;
            try {
                result = service.changePickupLocation(ticket, itemNo, bibNo, branch, expDate);
            } catch (Exception e) {
                Log.e("ChangePickupLocation@PatronHoldItemBLO", e.getMessage());
                result = "";
            }
            controller.pickupResult = result;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.holdItems) {
            controller.notifyListeners(255, null);
        }
    }
}
