/*
 * Runs on a controller's background thread to load one lookup list from the library web service
 * and publish it into the controller's shared browseResults list. run dispatches on the operation
 * code to one of three loaders. Each loader builds a fresh list, swaps it into browseResults while
 * holding that list's lock, and then notifies the controller's listeners with a code of its own.
 * Any failure is logged and leaves the fetched list empty, so listeners still get their
 * notification and see an empty browseResults instead of stale entries.
 */
package app.patron;

import app.library.service.LibraryService;
import model.CodeName;
import util.SoapClient;
import util.ServiceUrlHelper;

import android.util.Log;

import java.util.ArrayList;

/**
 * Background task for patron department lookups. The operation code
 * selects the request: 0 patron titles, 1 faculties, any other value
 * departments of the selected faculty.
 */
public final class PatronDepartmentTask implements Runnable {

    /**
     * Fixed at construction and read only by run to pick the loader.
     */
    public final int operation;
    public final BrowseLibrariesController controller;

    public PatronDepartmentTask(BrowseLibrariesController controller, int operation) {
        this.operation = operation;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (operation) {
            case 0: loadPatronTitles(); break;
            case 1: loadFaculties();    break;
            default: loadDepartments();
        }
    }

    private void loadPatronTitles() {
        ArrayList<CodeName> departments = new ArrayList<>();
        try {
            // The controller's sessionKey is handed to LibraryService as its base address.
            String url = controller.sessionKey;
            LibraryService reqService = new LibraryService(url);
            departments = reqService.getPatronTitles();
        } catch (Exception ex) {
            Log.e("Error call web service", "Error");
        }
        // Clearing and refilling under the list's lock keeps readers that also lock browseResults
        // from seeing a half-replaced list; the notification is sent while the lock is still held.
        synchronized (controller.browseResults) {
            while (controller.browseResults.size() > 0) {
                controller.browseResults.remove(0);
            }
            for (CodeName dp : departments) {
                controller.browseResults.add(dp);
            }
            controller.notifyListeners(229, null);
        }
    }

    private void loadFaculties() {
        ArrayList<CodeName> departments = new ArrayList<>();
        try {
            String url = controller.sessionKey;
            LibraryService reqService = new LibraryService(url);
            departments = reqService.getFaculties();
        } catch (Exception ex) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.browseResults) {
            while (controller.browseResults.size() > 0) {
                controller.browseResults.remove(0);
            }
            for (CodeName dp : departments) {
                controller.browseResults.add(dp);
            }
            controller.notifyListeners(231, null);
        }
    }

    private void loadDepartments() {
        ArrayList<CodeName> departments = new ArrayList<>();
        try {
            String url     = controller.sessionKey;
            // The faculty code set earlier on the controller selects which faculty's departments
            // the service returns.
            String facCode = controller.lookupCode;
            ArrayList<CodeName> emptyDepartments = new ArrayList<>();
            try {
                ServiceUrlHelper.validateUrl(url);
                // The SOAP endpoint is the base address with "/CommonService.asmx" appended.
                String serviceUrl = url.concat("/CommonService.asmx");
                ServiceUrlHelper.validateUrl(url);
                // throws for a url shorter than five characters
                url.substring(0, 5);
                String response = "";
                String params = "" + SoapClient.buildParam("Fac", facCode);
                try {
                    // A failed call only logs, so response stays empty and parseDepartments is
                    // still given the empty string.
                    response = SoapClient.call(serviceUrl, "GetDepByFac", params);
                } catch (Exception ex) {
                    Log.e("GetDepartmentByFacCode", "Error Request Service " + ex.getMessage());
                }
                departments = LibraryService.parseDepartments(response);
            } catch (Exception ex) {
                Log.e("GetPatronDepartment@PatronLookupBLO", ex.getMessage());
                // Any failure in validation, parameter building or parsing falls back to an empty
                // list.
                departments = emptyDepartments;
            }
        } catch (Exception ex) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.browseResults) {
            while (controller.browseResults.size() > 0) {
                controller.browseResults.remove(0);
            }
            for (CodeName dp : departments) {
                controller.browseResults.add(dp);
            }
            controller.notifyListeners(232, null);
        }
    }
}
