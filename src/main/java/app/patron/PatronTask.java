/*
 * Dispatches one of several unrelated jobs by action code and casts target to the type that job
 * needs, so the caller must pair each code with a matching target or run() throws. Codes 0 to 3
 * are web-service loaders: each reads a URL and a patron key from a controller, logs failures,
 * replaces a results list under that list's lock and fires an event. Code 4 sets one field and
 * fires an event. The other codes call a held callback under its lock, act on view or toolbar
 * targets, or rethrow target wrapped in an unchecked exception.
 */
package app.patron;

import android.util.Log;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.Toolbar;

import app.library.service.LibraryService;
import app.task.MessageDateComparator;

import callback.Callback;
import callback.CallbackHolder;

import d.e_2;

import model.PatronAccount;
import model.PatronDebt;
import model.PatronMessage;
import model.SelectableItem;

import parser.FieldCodes;
import parser.CheckedOutItemParser;
import util.SoapClient;
import util.ServiceUrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class PatronTask implements Runnable {
    /**
     * 0 checked-out items, 1 debt, 2 messages, 3 patron summary, 4 change-place flag, 5 callback,
     * 6 to 8 view targets; any other value, negatives included, rethrows target.
     */
    public final int action;
    /**
     * Declared as Object because its type depends on action; each job casts it without checking.
     */
    public final Object target;

    public PatronTask(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                loadCheckedOutItems();
                break;
            case 1:
                loadDebt();
                break;
            case 2:
                loadMessages();
                break;
            case 3:
                loadPatronSummary();
                break;
            case 4:
                loadAllowChangePlace();
                break;
            case 5:
                cancelRequest();
                break;
            case 6:
                scheduleDispose();
                break;
            case 7:
                notifyGestureStateChange();
                break;
            case 8:
                clearToolbarHeaderView();
                break;
            default:
                rethrowAsRuntime();
                break;
        }
    }

    /**
     * Fetches the checked-out items for the controller's ticket and replaces
     * controller.results with them, then fires event 236. Network and parse errors are logged
     * and swallowed, so on failure the list is emptied rather than left with earlier entries.
     */
    private void loadCheckedOutItems() {
        ArrayList<SelectableItem> checkedOutItems = new ArrayList<>();
        try {
            BibDetailController controller = (BibDetailController) target;
            String serviceUrl = controller.serviceUrl;
            CheckedOutItemParser itemParser = new CheckedOutItemParser(serviceUrl, "");
            // patronId is sent as the Ticket parameter and is also set on the parser before
            // parsing.
            String ticket = controller.patronId;
            itemParser.ticket = ticket;
            ArrayList<SelectableItem> loaded = new ArrayList<>();
            try {
                ServiceUrlHelper.validateUrl(serviceUrl);
                String serviceAddress = serviceUrl.concat("/PatronService.asmx");
                ServiceUrlHelper.validateUrl(serviceUrl);
                // fails on addresses shorter than five characters
                serviceUrl.substring(0, 5);
                String xml = "";
                String body = "" + SoapClient.buildParam("Ticket", ticket);
                try {
                    xml = SoapClient.call(serviceAddress, "GetCheckedOutItems", body);
                } catch (Exception e) {
                    Log.e("GetCheckedOutItems", "Error Request Service " + e.getMessage());
                }
                loaded = itemParser.parseCheckedOutItems(xml);
            } catch (Exception e) {
                Log.e("GetCheckedOutItems@PatronChkOutBLO", e.getMessage());
            }
            checkedOutItems = loaded;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // Locks the results list itself, so readers synchronized on the same list see either the
        // old or the new contents, never a mix. target is cast again here because the local
        // controller is only in scope inside the try.
        synchronized (((BibDetailController) target).results) {
            while (((BibDetailController) target).results.size() > 0) {
                ((BibDetailController) target).results.remove(0);
            }
            Iterator<SelectableItem> iterator = checkedOutItems.iterator();
            while (iterator.hasNext()) {
                SelectableItem s = iterator.next();
                ((BibDetailController) target).results.add(s);
            }
            ((BibDetailController) target).notifyEvent(236, null);
        }
    }

    /**
     * Sends lookupCode as the Ticket to GetDebt at the base URL held in sessionKey, parses the
     * reply with SoapClient.parseDebt, replaces browseResults and fires 235. loadMessages and
     * loadPatronSummary put other element types in the same list, so the event number tells which
     * kind of entries it holds.
     */
    private void loadDebt() {
        ArrayList<PatronDebt> debtList = new ArrayList<>();
        try {
            BrowseLibrariesController controller = (BrowseLibrariesController) target;
            String serviceUrl = controller.sessionKey;
            String patronId = controller.lookupCode;
            ArrayList<PatronDebt> tempList = new ArrayList<>();
            try {
                String serviceAddress = serviceUrl + "/PatronService.asmx";
                ServiceUrlHelper.validateUrl(serviceUrl);
                // fails on addresses shorter than five characters
                serviceUrl.substring(0, 5);
                String xml = "";
                String body = "" + SoapClient.buildParam("Ticket", patronId);
                try {
                    xml = SoapClient.call(serviceAddress, "GetDebt", body);
                } catch (Exception e) {
                    Log.e("GetDebt@PatronService", "Error Request Service " + e.getMessage());
                }
                tempList = SoapClient.parseDebt(xml);
            } catch (Exception e) {
                Log.e("GetDebt@PatronDebtBLO", e.getMessage());
            }
            debtList = tempList;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (((BrowseLibrariesController) target).browseResults) {
            while (((BrowseLibrariesController) target).browseResults.size() > 0) {
                ((BrowseLibrariesController) target).browseResults.remove(0);
            }
            Iterator<PatronDebt> iterator = debtList.iterator();
            while (iterator.hasNext()) {
                PatronDebt a = iterator.next();
                ((BrowseLibrariesController) target).browseResults.add(a);
            }
            ((BrowseLibrariesController) target).notifyEvent(235, null);
        }
    }

    /**
     * Loads patron messages, sorts them with MessageDateComparator(4), replaces browseResults and fires
     * event 234.
     */
    private void loadMessages() {
        ArrayList<PatronMessage> messageList = new ArrayList<>();
        try {
            BrowseLibrariesController controller = (BrowseLibrariesController) target;
            String serviceUrl = controller.sessionKey;
            String patronId = controller.lookupCode;
            ArrayList<PatronMessage> tempList = new ArrayList<>();
            try {
                String serviceAddress = serviceUrl + "/PatronService.asmx";
                ServiceUrlHelper.validateUrl(serviceUrl);
                // fails on addresses shorter than five characters
                serviceUrl.substring(0, 5);
                String xml = "";
                String body = "" + SoapClient.buildParam("Ticket", patronId);
                try {
                    xml = SoapClient.call(serviceAddress, "GetMessage", body);
                } catch (Exception e) {
                    Log.e("GetMessages@PatronService", "Error Request Service " + e.getMessage());
                }
                // If parsing throws, tempList stays empty. If the sort throws, tempList already
                // holds the parsed messages, and they are still published, possibly unsorted.
                tempList = FieldCodes.parseMessages(xml);
                Collections.sort(tempList, new MessageDateComparator(4));
            } catch (Exception e) {
                Log.e("GetMessage@PatronMessageBLO", e.getMessage());
            }
            messageList = tempList;
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (((BrowseLibrariesController) target).browseResults) {
            while (((BrowseLibrariesController) target).browseResults.size() > 0) {
                ((BrowseLibrariesController) target).browseResults.remove(0);
            }
            Iterator<PatronMessage> iterator = messageList.iterator();
            while (iterator.hasNext()) {
                PatronMessage msg = iterator.next();
                ((BrowseLibrariesController) target).browseResults.add(msg);
            }
            ((BrowseLibrariesController) target).notifyEvent(234, null);
        }
    }

    /**
     * The controller cast and the LibraryService setup sit outside the try, so a wrong target type
     * or a failing constructor escapes run() instead of being logged. baseUrl comes from
     * sessionKey and getPatronSummary receives lookupCode. The accounts replace browseResults
     * before event 225, and a failed call clears the list.
     */
    private void loadPatronSummary() {
        ArrayList<PatronAccount> accounts = new ArrayList<>();
        BrowseLibrariesController controller = (BrowseLibrariesController) target;
        LibraryService service = new LibraryService();
        service.baseUrl = controller.sessionKey;
        try {
            accounts = service.getPatronSummary(controller.lookupCode);
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        synchronized (((BrowseLibrariesController) target).browseResults) {
            while (((BrowseLibrariesController) target).browseResults.size() > 0) {
                ((BrowseLibrariesController) target).browseResults.remove(0);
            }
            Iterator<PatronAccount> iterator = accounts.iterator();
            while (iterator.hasNext()) {
                PatronAccount account = iterator.next();
                ((BrowseLibrariesController) target).browseResults.add(account);
            }
            ((BrowseLibrariesController) target).notifyEvent(225, null);
        }
    }

    /**
     * Event 256 fires even when the call fails. In that case result keeps its previous value.
     */
    private void loadAllowChangePlace() {
        PatronController controller = (PatronController) target;
        try {
            LibraryService service = new LibraryService();
            service.baseUrl = controller.serviceUrl;
            controller.result = service.isAllowChangePlace();
        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }
        // No lock is taken here because no list changes, only the result field.
        controller.notifyEvent(256, null);
    }

    /**
     * Reads and invokes the callback while holding the holder's lock, so a thread that replaces or
     * clears callback under the same lock cannot overlap the invocation. A null callback is
     * skipped.
     */
    private void cancelRequest() {
        synchronized (((CallbackHolder) target).lock) {
            Callback timer = (Callback) ((CallbackHolder) target).callback;
            if (timer != null) {
                timer.invoke();
            }
        }
    }

    private void scheduleDispose() {
        ((e_2) target).a(true);
        ((e_2) target).invalidateSelf();
    }

    /**
     * Drops the stored hover-resolve runnable reference before the drawable state is refreshed.
     */
    private void notifyGestureStateChange() {
        ((DropDownListView) target).mResolveHoverRunnable = null;
        ((DropDownListView) target).drawableStateChanged();
    }

    /**
     * Shows the overflow menu through the toolbar's menu-view presenter. If either the menu view
     * or its presenter is null, nothing happens.
     */
    private void clearToolbarHeaderView() {
        Toolbar self = (Toolbar) target;
        ActionMenuPresenter menu = null;
        ActionMenuView ami = self.mMenuView;
        if (ami != null) {
            menu = ami.mPresenter;
        }
        if (menu != null) {
            menu.showOverflowMenu();
        }
    }

    /**
     * target must be an Exception. It becomes the cause of an unchecked RuntimeException so that
     * it can leave run(), which declares no checked exceptions; any other type fails with
     * ClassCastException.
     */
    private void rethrowAsRuntime() {
        throw new RuntimeException((Exception) target);
    }
}
