/*
 * Performs one preferred-search operation on the controller's handler thread, reading the request
 * from the controller's public fields when it runs. Fetching calls the SOAP client directly,
 * parses the reply and replaces the controller's preferredSearches list. Adding and editing go
 * through PatronService, while deleting builds its own SOAP call. Only the add outcome is kept, in
 * addResult. Every path catches and logs its failures and then notifies listeners with a code of
 * its own.
 */
package app.patron;

import model.PreferredSearch;
import prefer.PreferSearchParser;
import app.service.PatronService;
import util.SoapClient;
import util.ServiceUrlHelper;

import android.util.Log;

import java.util.ArrayList;

/**
 * Background task for the preferred-search operations. The operation code
 * selects the request: 0 get, 1 add, 2 edit, any other value delete.
 */
public final class PreferSearchTask implements Runnable {

    public final int operation;
    public final PreferSearchController controller;

    public PreferSearchTask(PreferSearchController controller, int operation) {
        this.operation = operation;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (operation) {
            case 0: fetchPreferredSearches(); break;
            case 1: addPreferredSearch();     break;
            case 2: editPreferredSearch();    break;
            default: deletePreferredSearch();
        }
    }

    private void fetchPreferredSearches() {
        ArrayList<PreferredSearch> preSearch = new ArrayList<>();
        try {
            // Fields are read at run time, not copied at posting, so the values are whatever the
            // controller holds when this task starts.
            String url = controller.url;
            String ticket = controller.ticket;
            ArrayList<PreferredSearch> emptySearches = new ArrayList<>();
            ServiceUrlHelper.validateUrl(url);
            String serviceUrl = url.concat("/SearchService.asmx");
            ServiceUrlHelper.validateUrl(url);
            // throws for a url shorter than five characters
            url.substring(0, 5);
            try {
                String response = "";
                String params = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    response = SoapClient.call(serviceUrl, "GetPreferedSearch", params);
                } catch (Exception e) {
                    Log.e("", "Error Request Service " + e.getMessage());
                }
                // An empty response from a failed call is still passed to the parser; a parser
                // exception lands in the catch below and yields an empty list.
                preSearch = PreferSearchParser.parse(response);
            } catch (Exception e) {
                Log.e("GetPreferredSearch", e.getMessage());
                preSearch = emptySearches;
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Contents are swapped under the list's lock; the notification follows after the lock is
        // released.
        synchronized (controller.preferredSearches) {
            while (controller.preferredSearches.size() > 0) {
                controller.preferredSearches.remove(0);
            }
            for (PreferredSearch btm : preSearch) {
                controller.preferredSearches.add(btm);
            }
        }
        controller.notifyListeners(207, null);
    }

    private void addPreferredSearch() {
        try {
            // Reset before the call so any failure below leaves false.
            controller.addResult = false;
            String url = controller.url;
            String ticket = controller.ticket;
            String term = controller.searchTerm;
            String type = controller.searchType;
            int isSendMail = controller.isSendMail;
            PatronService service = new PatronService(url, 6);
            try {
                String result = service.addPreferredSearch(ticket, term, type, isSendMail);
                // Only a non-empty reply other than the text null is parsed; parseBoolean ignores
                // case, so "True" sets true while "1" or "yes" set false.
                if (!result.isEmpty() && !result.equalsIgnoreCase("null")) {
                    controller.addResult = Boolean.parseBoolean(result);
                }
            } catch (Exception ex) {
                Log.e("AddPreferSearch", ex.getMessage());
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.preferredSearches) {
            controller.notifyListeners(206, null);
        }
    }

    private void editPreferredSearch() {
        try {
            String url = controller.url;
            String ticket = controller.ticket;
            String term = controller.searchTerm;
            String type = controller.searchType;
            int isSendMail = controller.isSendMail;
            String searchID = controller.searchId;
            try {
                PatronService service = new PatronService(url, 4);
                String result = service.editPreferredSearch(ticket, searchID, term, type, isSendMail);
                if (!result.isEmpty() && !result.equalsIgnoreCase("null")) {
                    // the parsed result is not kept
                    Boolean.parseBoolean(result);
                }
            } catch (Exception ex) {
                Log.e("EditPreferedSearch@PerfersearchBLO", ex.getMessage());
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.preferredSearches) {
            controller.notifyListeners(239, null);
        }
    }

    private void deletePreferredSearch() {
        try {
            String url = controller.url;
            String ticket = controller.ticket;
            String searchID = controller.searchId;
            ServiceUrlHelper.validateUrl(url);
            // Deletion goes to the PatronService SOAP endpoint directly, not through the
            // PatronService class.
            String serviceUrl = url.concat("/PatronService.asmx");
            ServiceUrlHelper.validateUrl(url);
            // throws for a url shorter than five characters
            url.substring(0, 5);
            try {
                String result = "";
                String params = "" + SoapClient.buildParam("Ticket", ticket);
                // Ticket then SearchID, concatenated into one parameter string.
                params = params + SoapClient.buildParam("SearchID", searchID);
                try {
                    result = SoapClient.call(serviceUrl, "DelPreferedSearch", params);
                } catch (Exception ex) {
                    Log.e("DelPreferedSearch", "Error Request Service " + ex.getMessage());
                }
                if (!result.isEmpty() && !result.equalsIgnoreCase("null")) {
                    // the parsed result is not kept
                    Boolean.parseBoolean(result);
                }
            } catch (Exception ex) {
                Log.e("DelPreferedSearch@PerfersearchBLO", ex.getMessage());
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.preferredSearches) {
            // Listeners are notified whether or not the delete succeeded; the reply is not passed
            // along.
            controller.notifyListeners(240, null);
        }
    }
}
