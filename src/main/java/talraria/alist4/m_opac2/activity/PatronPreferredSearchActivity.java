/*
 * Shows a patron's saved searches in a list and lets the user add, edit or delete one. onCreate
 * builds one shared RequestParams holding library code, server URL and session ticket, plus the
 * list adapter and the dialogs, and wires two controllers whose Handlers call back into this
 * activity. loadSearchPage and refreshResults (static, taking the activity), and addSearch,
 * editSearch and deleteSearch, each set mode, put a fresh ticket in the shared request and send a
 * numbered request to a controller. Results come back as Message codes that handleMessage turns
 * into PreferredSearchTask variants run on the UI thread.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.SoapClient;
import util.DialogFactory;

import app.listeners.FavoriteBibLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.PreferredSearchClickListener;
import app.listeners.PreferredSearchDialogListener;
import app.listeners.PreferredSearchTask;
import app.listeners.SpinnerItemSelectedListener;

import adapters.BibDetailAdapter;

import parser.FieldCodes;
import requests.RequestParams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ViewSwitcher;

import app.patron.PatronAccountController;
import app.patron.PreferSearchController;

import model.PreferredSearch;

import java.util.ArrayList;

public class PatronPreferredSearchActivity extends BaseActivity implements Handler.Callback {
    /**
     * addClick and backClick are the same listener class, told apart by the int given in the
     * constructor: 0 for add, 1 for back.
     */
    public final PreferredSearchClickListener addClick;
    public final PreferredSearchClickListener backClick;
    public RequestParams request;
    public PatronAccountController searchController;
    public PreferSearchController searchLoader;
    public ViewSwitcher viewSwitcher;
    /**
     * Set by each request method before it sends, to one of the mode constants below;
     * refreshResults resets it to modeBrowse.
     */
    public int mode;
    public ProgressDialog submitDialog;
    public ProgressDialog idDialog;
    public ProgressDialog termDialog;
    public AlertDialog deleteConfirmDialog;
    public AlertDialog optionsDialog;
    public AlertDialog searchFormDialog;
    public BibDetailAdapter resultAdapter;
    /**
     * The same list object is given to searchLoader and to resultAdapter, so whatever the loader
     * puts in it is what the list shows.
     */
    public ArrayList resultItems;

    public EditText searchInput;
    public ListView resultList;
    public Spinner searchTypeSpinner;
    public Switch sendMailSwitch;

    /**
     * Besides naming modes, modeAdd, modeEdit and modeDelete (2, 3, 4) are the request codes
     * onActivityResult checks.
     */
    public final int modeBrowse = 1;
    public final int modeAdd = 2;
    public final int modeEdit = 3;
    public final int modeDelete = 4;
    public final int modeSearchAll = 5;

    /**
     * onCreate sets this to FieldCodes.codeAt(0) so it matches spinner position 0 before the user
     * picks; addSearch and editSearch send it as it stands.
     */
    public String searchType = "";

    /**
     * Must be set before editSearch or deleteSearch run, since both read searchId from it.
     */
    public PreferredSearch searchInfo;

    /**
     * The listeners are built here, before onCreate, so they exist when onCreate attaches them;
     * submitListener and deleteConfirmListener are declared at the end of the class.
     */
    public PatronPreferredSearchActivity() {
        this.backClick = new PreferredSearchClickListener(this, 1);
        this.deleteConfirmListener = new PreferredSearchDialogListener(this, 0);
        this.submitListener = new PreferredSearchDialogListener(this, 1);
        this.addClick = new PreferredSearchClickListener(this, 0);
    }

    /**
     * Sends command 120 through searchController, the same command onCreate sends first, with the
     * ticket reread so a renewed session is used.
     */
    public static void loadSearchPage(final PatronPreferredSearchActivity activity, final int mode) {
        activity.mode = mode;
        final String ticket = SoapClient.getSessionTicket(activity.getApplicationContext());
        activity.request.payload = ticket;
        activity.searchController.handleCommand(120, activity.request);
    }

    /**
     * With b true the switcher is flipped before reloading; the list is then fetched again through
     * searchLoader with request 108 in browse mode.
     */
    public static void refreshResults(final PatronPreferredSearchActivity activity, final Boolean b) {
        if (b) {
            activity.viewSwitcher.showNext();
        }
        activity.mode = activity.modeBrowse;
        final String ticket = SoapClient.getSessionTicket(activity.getApplicationContext());
        activity.request.payload = ticket;
        activity.searchLoader.handleRequest(108, activity.request);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        applyTransitionAnimation();

        this.setContentView(R.layout.activity_patron_preferred_search);
        configureActionBar(this.getResources().getString(R.string.title_preferred_search));
        // The left icon adds a search; the left text goes back.
        this.setLeftIcon(android.R.drawable.ic_menu_add, this.addClick);
        this.setLeftText("Back", this.backClick);

        this.resultList = (ListView)this.findViewById(R.id.preferred_search_list);
        this.viewSwitcher = (ViewSwitcher)this.findViewById(R.id.preferred_switcher);
        final View viewById = this.findViewById(R.id.preferred_empty);
        // The empty view replaces the list whenever the adapter has no items.
        this.resultList.setEmptyView(viewById);

        // Each controller gets a Handler built here on the main thread with this activity as its
        // callback, so replies reach handleMessage.
        this.searchController = new PatronAccountController(new ArrayList<>());
        this.searchController.setHandler(new Handler(this));

        this.resultItems = new ArrayList<>();

        this.searchLoader = new PreferSearchController(this.resultItems);
        this.searchLoader.setHandler(new Handler(this));

        // BibDetailAdapter is given variant 9 and the shared resultItems list.
        this.resultAdapter = new BibDetailAdapter(this, R.layout.preferred_search_item, this.resultItems, 9);
        this.resultAdapter.inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.resultList.setAdapter(this.resultAdapter);
        // Built once; later calls only replace payload and add params, keeping library code and
        // server URL.
        this.request = new RequestParams();
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        // The switcher is flipped before the first load, and mode is set to browse only after
        // command 120 is sent.
        this.viewSwitcher.showNext();
        this.searchController.handleCommand(120, this.request);
        this.mode = this.modeBrowse;
        // The form view is inflated once and reused by searchFormDialog, so addSearch and
        // editSearch both read whatever is left in its input, spinner and switch.
        final View inflate = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_preferred_search_form, (ViewGroup)this.findViewById(R.id.preferred_dialog_root));
        this.searchInput = (EditText)inflate.findViewById(R.id.preferred_search_input);
        this.searchTypeSpinner = (Spinner)inflate.findViewById(R.id.preferred_search_type_spinner);
        this.sendMailSwitch = (Switch)inflate.findViewById(R.id.preferred_send_mail_switch);
        final ArrayList<String> list = new ArrayList<String>();
        // The resource array is copied into an ArrayList for the ArrayAdapter.
        for (final String s : this.getResources().getStringArray(R.array.preferred_search_types)) {
            list.add(s);
        }
        final ArrayAdapter<String> payload = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        payload.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        this.searchTypeSpinner.setAdapter(payload);
        this.searchTypeSpinner.setSelection(0);
        this.searchType = FieldCodes.codeAt(0);
        // Spinner changes go to SpinnerItemSelectedListener variant 3 with this activity.
        this.searchTypeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(3, this));
        // Confirming the form dialog calls submitListener (PreferredSearchDialogListener variant
        // 1).
        this.searchFormDialog = DialogFactory.createInputDialog(this, R.string.title_save_search, R.drawable.ic_dialog_search, inflate, this.submitListener);

        // One progress dialog each for add, edit and delete, shown only when those methods are
        // called with true.
        this.submitDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_search, R.string.title_save_search, R.string.msg_please_wait);
        this.termDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_search, R.string.title_edit_search, R.string.msg_please_wait);
        this.idDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_search, R.string.title_delete_search, R.string.msg_please_wait);
        // Confirming here goes to deleteConfirmListener (variant 0).
        this.deleteConfirmDialog = DialogFactory.createAlertDialog(this, R.string.title_delete_search, R.drawable.ic_dialog_delete, R.string.msg_confirm_delete_search, null, this.deleteConfirmListener);
        // The options dialog holds an edit button (click variant 2) and a delete button (click
        // variant 3).
        final View inflate2 = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_preferred_search_options, (ViewGroup)this.findViewById(R.id.preferred_dialog_root));
        final Button button = (Button)inflate2.findViewById(R.id.preferred_option_edit);
        button.setText(this.getResources().getString(R.string.option_edit));
        button.setOnClickListener(new PreferredSearchClickListener(this, 2));
        final Button button2 = (Button)inflate2.findViewById(R.id.preferred_option_delete);
        button2.setText(this.getResources().getString(R.string.option_delete));
        button2.setOnClickListener(new PreferredSearchClickListener(this, 3));
        this.optionsDialog = DialogFactory.createViewDialog(this, R.drawable.ic_dialog_search, inflate2);
        // Long click uses FavoriteBibLongClickListener variant 2; a plain tap uses
        // ListItemClickHandler variant 5.
        this.resultList.setOnItemLongClickListener(new FavoriteBibLongClickListener(this, 2));
        this.resultList.setOnItemClickListener(new ListItemClickHandler(this, 5));

        this.hideRightIcon();
    }

    /**
     * Shows idDialog when b is true, then sends the selected search's id as "SearchID" with
     * request 137.
     */
    public final void deleteSearch(final Boolean b) {
        if (b) {
            this.idDialog.show();
        }
        this.mode = this.modeDelete;
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        // addParam takes the value first and the key second.
        this.request.addParam(String.valueOf(this.searchInfo.searchId), "SearchID");
        this.searchLoader.handleRequest(137, this.request);
    }

    /**
     * The mail switch is sent as "1" or "0". Like deleteSearch, this needs searchInfo to be
     * non-null.
     */
    public final void editSearch(final Boolean b) {
        if (b) {
            this.termDialog.show();
        }
        this.mode = this.modeEdit;
        String s;
        if (this.sendMailSwitch.isChecked()) {
            s = "1";
        }
        else {
            s = "0";
        }
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        // Edit sends term, type, mail flag and id as named params with request 136.
        this.request.addParam(this.searchInput.getText().toString(), "SearchTerm");
        this.request.addParam(this.searchType, "SearchType");
        this.request.addParam(s, "IsSendMail");
        this.request.addParam(String.valueOf(this.searchInfo.searchId), "SearchID");
        this.searchLoader.handleRequest(136, this.request);
    }

    /**
     * Unlike edit and delete, add puts everything in payload as a four-element String array
     * instead of named params, sent with request 107.
     */
    public final void addSearch(final Boolean b) {
        if (b) {
            this.submitDialog.show();
        }
        this.mode = this.modeAdd;
        String s;
        if (this.sendMailSwitch.isChecked()) {
            s = "1";
        }
        else {
            s = "0";
        }
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        final String string = this.searchInput.getText().toString();
        final String searchType = this.searchType;
        // Order is positional: ticket, term, type code, mail flag; for term "java" with the switch
        // on this is {ticket, "java", searchType, "1"}.
        final String[] payload = { ticket, string, searchType, s };
        this.request.payload = payload;
        this.searchLoader.handleRequest(107, this.request);
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // Codes map to task variants 206→1, 207→0, 239→2, 240→3, 223→4; every branch returns
        // false, so the Handler's own handleMessage also runs.
        switch (message.what) {
            default: {
                return false;
            }
            case 206: {
                this.runOnUiThread(new PreferredSearchTask(this, 1));
                return false;
            }
            case 207: {
                this.runOnUiThread(new PreferredSearchTask(this, 0));
                return false;
            }
            case 239: {
                this.runOnUiThread(new PreferredSearchTask(this, 2));
                return false;
            }
            case 240: {
                this.runOnUiThread(new PreferredSearchTask(this, 3));
                return false;
            }
            case 223: {
                this.runOnUiThread(new PreferredSearchTask(this, 4));
                return false;
            }
        }
    }

    /**
     * Request codes match the mode constants. Only RESULT_OK reruns the matching search, with
     * its progress dialog shown. Any other result does nothing.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == this.modeAdd && resultCode == RESULT_OK) {
            this.addSearch(true);
            return;
        }
        if (requestCode == this.modeEdit && resultCode == RESULT_OK) {
            this.editSearch(true);
            return;
        }
        if (requestCode == this.modeDelete && resultCode == RESULT_OK) {
            this.deleteSearch(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Stops searchController, then quits the looper of searchLoader's thread so its background
        // thread ends.
        super.onDestroy();
        this.searchController.shutdown();
        this.searchLoader.thread.getLooper().quit();
    }

    public final PreferredSearchDialogListener submitListener;
    public final PreferredSearchDialogListener deleteConfirmListener;
}
