/*
 * Runs one patron-account job per instance, chosen by the action code in run(). Each job reads the
 * base URL, credentials or ticket it needs from the shared PatronAccountController, calls the
 * patron web service and writes the outcome back into that controller. Exceptions are logged and
 * swallowed. Every job ends by calling notifyListeners inside a block synchronized on
 * controller.items, so an event number is reported on success and failure alike. The two list jobs
 * build their list off the lock and then swap the contents of controller.items in one locked step.
 */
package app.patron;

import android.util.Log;

import app.library.service.LibraryService;
import app.service.PatronService;

import model.PatronEntry;

import util.SoapClient;
import util.ServiceUrlHelper;

import java.util.ArrayList;

/**
 * Runnable for account jobs on one PatronAccountController. Each job writes its result to a controller
 * field or to items, then fires an event under the items lock.
 */
public final class PatronAccountTask implements Runnable {
    /**
     * Selects the job in run(): 0 loads items, 1 signs in, 2 signs out, 3 saves the profile, and
     * any other value, negatives included, validates the ticket.
     */
    public final int action;
    public final PatronAccountController controller;

    public PatronAccountTask(PatronAccountController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                loadPatronItems();
                break;
            case 1:
                signIn();
                break;
            case 2:
                signOut();
                break;
            case 3:
                saveProfile();
                break;
            default:
                validateTicket();
                break;
        }
    }

    /**
     * Asks the CheckTicket operation whether controller.ticket is valid, stores the answer in
     * ticketValid and fires event 223. Boolean.parseBoolean gives true only for the text "true" in
     * any case, so an empty reply, a failed call or other text gives false; a reply of "1", for
     * example, gives false.
     */
    private void validateTicket() {
        try {
            PatronAccountController controller = this.controller;
            // Cleared first so that an exception anywhere below, including in URL validation,
            // leaves false rather than the result of an earlier check.
            controller.ticketValid = Boolean.FALSE;
            String serviceUrl = controller.serviceUrl;
            String ticket = controller.ticket;
            Boolean valid = Boolean.FALSE;
            String serviceAddress = serviceUrl + "/PatronService.asmx";
            // If validateUrl or the substring below throws, the outer catch skips the request and
            // ticketValid keeps the false set above.
            ServiceUrlHelper.validateUrl(serviceUrl);
            // fails on addresses shorter than five characters
            serviceUrl.substring(0, 5);
            try {
                String xml = "";
                String body = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    // A failed request is only logged; xml stays "" and parses to false.
                    xml = SoapClient.call(serviceAddress, "CheckTicket", body);
                } catch (Exception e) {
                    Log.e("CheckTicket@PatronService", "Error Request Service " + e.getMessage());
                }
                valid = Boolean.parseBoolean(xml);
            } catch (Exception e) {
                Log.e("CheckTicket", e.getMessage());
            }
            controller.ticketValid = valid;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Outside the try, so event 223 fires on every outcome and listeners can tell the outcomes
        // apart only through ticketValid.
        synchronized (controller.items) {
            controller.notifyListeners(223, null);
        }
    }

    /**
     * profileSaved is reset to false first, so a failed save reports false instead of an earlier
     * result. Fires event 233.
     */
    private void saveProfile() {
        try {
            PatronAccountController controller = this.controller;
            controller.profileSaved = Boolean.FALSE;
            // The constructor and savePatron both run inside the try, so an exception from either
            // one skips this assignment.
            controller.profileSaved = new LibraryService(controller.serviceUrl, controller.userName).savePatron(controller.ticket, controller.patronData);
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.items) {
            controller.notifyListeners(233, null);
        }
    }

    /**
     * Calls the Logout operation for controller.ticket and sets signedOut to true only when the
     * reply is "1" in any case; "0", "true", a null reply or any failure leaves false. Fires event
     * 227 on every outcome.
     */
    private void signOut() {
        try {
            PatronAccountController controller = this.controller;
            controller.signedOut = Boolean.FALSE;
            String serviceUrl = controller.serviceUrl;
            String ticket = controller.ticket;
            Boolean valueOf = Boolean.FALSE;
            String serviceAddress = serviceUrl + "/PatronService.asmx";
            ServiceUrlHelper.validateUrl(serviceUrl);
            // fails on addresses shorter than five characters
            serviceUrl.substring(0, 5);
            try {
                String xml = "";
                String body = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    xml = SoapClient.call(serviceAddress, "Logout", body);
                } catch (Exception e) {
                    Log.e("SignOut@PatronService", "Error Request Service " + e.getMessage());
                }
                // The null check keeps equalsIgnoreCase from throwing on a null reply.
                if (xml != null) {
                    if (xml.equalsIgnoreCase("1")) {
                        valueOf = Boolean.TRUE;
                    }
                }
            } catch (Exception e) {
                Log.e("SignOut", e.getMessage());
            }
            controller.signedOut = valueOf;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.items) {
            controller.notifyListeners(227, null);
        }
    }

    /**
     * Logs in with the controller's user name, password and IP address and stores the returned
     * string in loginResult as the ticket. When that is non-empty it fetches patron info with it,
     * and the result replaces controller.items before event 203. A reply of "Unauthorized access."
     * in any case becomes "", as does a failed login, so an empty loginResult after the event
     * means sign-in did not succeed.
     */
    private void signIn() {
        ArrayList<PatronEntry> items = new ArrayList<>();
        try {
            PatronAccountController controller = this.controller;
            controller.loginResult = "";
            LibraryService service = new LibraryService(controller.serviceUrl, controller.userName);
            String loginResult = "";
            PatronService patronService = new PatronService(controller.serviceUrl, 5);
            try {
                loginResult = patronService.login(controller.userName, controller.password, controller.ipAddress);
                if (loginResult.equalsIgnoreCase("Unauthorized access.")) {
                    loginResult = "";
                }
            } catch (Exception inner) {
                Log.e("SignIn", inner.getMessage());
            }
            controller.loginResult = loginResult;
            // Reads back the field just written, so the patron-info request runs only with a
            // non-empty ticket; otherwise items stays the empty list and controller.items is
            // cleared.
            if (!this.controller.loginResult.isEmpty()) {
                items = service.getPatronInfo(this.controller.loginResult);
            }
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // Clearing, refilling and notifying share one lock, so another thread synchronized on
        // items never sees a half-replaced list. On failure the list ends empty rather than
        // keeping the previous patron's entries.
        synchronized (controller.items) {
            while (controller.items.size() > 0) {
                controller.items.remove(0);
            }
            for (PatronEntry item : items) {
                controller.items.add(item);
            }
            controller.notifyListeners(203, null);
        }
    }

    /**
     * Fetches patron info for the ticket already in controller.ticket, without a new login,
     * replaces items with it and fires 228. If the call fails, items is left empty.
     */
    private void loadPatronItems() {
        ArrayList<PatronEntry> items = new ArrayList<>();
        try {
            LibraryService service = new LibraryService(controller.serviceUrl, controller.userName);
            items = service.getPatronInfo(controller.ticket);
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (controller.items) {
            while (controller.items.size() > 0) {
                controller.items.remove(0);
            }
            for (PatronEntry item : items) {
                controller.items.add(item);
            }
            controller.notifyListeners(228, null);
        }
    }
}
