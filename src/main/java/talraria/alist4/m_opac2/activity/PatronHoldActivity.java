/*
 * Shows the patron's holds and lets the patron cancel a hold or place a reservation. onCreate
 * advances the switcher and sends command 120 to the PatronAccountController. Replies come back as
 * message codes to handleMessage and run PatronHoldTask variants on the UI thread. Cancel and
 * reserve requests are sent from onActivityResult when a stepCancelHold or stepReserve request
 * returns RESULT_OK. They use the item, bib, branch and date fields held on the activity.
 * refreshHolds chooses between the hold controller and the PatronController depending on loaded.
 */
package talraria.alist4.m_opac2.activity;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.BaseDialogClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.PatronHoldTask;

import adapters.SelectionAdapter;

import requests.RequestParams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.PatronController;
import app.patron.PatronAccountController;
import app.patron.PatronHoldController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PatronHoldActivity extends BaseActivity implements Handler.Callback {
    public ViewSwitcher switcher;
    public ArrayList holds;
    public SelectionAdapter holdAdapter;
    public ListView listView;
    public PatronHoldController holdLoader;
    public PatronController holdSource;
    public RequestParams request;
    public PatronAccountController requester;
    public ProgressDialog loadingDialog;
    public AlertDialog cancelDialog;
    /**
     * cancelling is set to TRUE when a cancel request is sent. suspended is copied into
     * holdAdapter.helper on each loaded refresh. loaded decides which source refreshHolds asks.
     */
    public Boolean cancelling = Boolean.FALSE, suspended = Boolean.FALSE, loaded = Boolean.FALSE;
    /**
     * Item and bib numbers for cancel and reserve requests, kept as strings. Both start as "-1".
     */
    public String itemNumber="-1",  bibNumber="-1", branchCode="";
    public Calendar expectedDate;
    final public MultiActionClickListener backListener = new MultiActionClickListener(3, this);
    final public BaseDialogClickListener dialogListener = new BaseDialogClickListener(this, 3);
    public final int stepInit=1,stepCancelHold=2,stepReserve=3;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String sessionKey;
        if (requestCode == stepInit && resultCode == RESULT_OK) {
            switcher.showNext();
            refreshHolds();
        } else if (requestCode == stepCancelHold && resultCode == RESULT_OK) {
            loadingDialog.show();
            cancelling = Boolean.TRUE;
            sessionKey = SoapClient.getSessionTicket(getApplicationContext());
            request.payload = sessionKey;
            request.addParam(itemNumber, "itemNo");
            holdLoader.handleEvent(135, request);
        } else if (requestCode == stepReserve && resultCode == RESULT_OK) {
            // data must be non-null and carry branchAcceptCode as a String and expectedDate as a
            // Calendar. Otherwise these lines throw.
            branchCode = (String) data.getExtras().get("branchAcceptCode");
            expectedDate = (Calendar) data.getExtras().get("expectedDate");
            sessionKey = SoapClient.getSessionTicket(getApplicationContext());
            request.payload = sessionKey;
            request.addParam(itemNumber, "itemNo");
            request.addParam(bibNumber, "bibNo");
            request.addParam(branchCode, "branchAcceptCode");
            // The date is formatted with a two-digit day, a two-digit month and a four-digit year,
            // in the device's default locale. It is then sent with itemNo, bibNo and
            // branchAcceptCode as event 151.
            String expectedDateStr = new SimpleDateFormat("dd/MM/yyyy").format(expectedDate.getTime());
            request.addParam(expectedDateStr, "expectedDate");
            holdLoader.handleEvent(151, request);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransitionAnimation();
        setContentView(R.layout.util_boxlist_holdlist);
        configureActionBar(getResources().getString(R.string.hold));
        setLeftText("Back", backListener);
        cancelDialog = DialogFactory.createConfirmDialog(this, R.string.holds, R.drawable.ic_popup, R.string.cancel_request, null, dialogListener);
        switcher = (ViewSwitcher) findViewById(R.id.hold_switcher);
        listView = (ListView) findViewById(R.id.borrowlist);
        loadingDialog = DialogFactory.createProgressDialog(this, R.drawable.progress_circular, R.string.holds, R.string.wait);
        holdSource = new PatronController();
        holdSource.setHandler(new Handler(this));
        requester = new PatronAccountController(new ArrayList());
        requester.setHandler(new Handler(this));
        holds = new ArrayList();
        holdLoader = new PatronHoldController(holds);
        holdLoader.setHandler(new Handler(this));
        // holds is shared by holdLoader and holdAdapter. The adapter gets it both in its
        // constructor and through data, so it shows the same list instance the loader was given.
        final ArrayList localDataSource = holds;
        holdAdapter = new SelectionAdapter(this, R.layout.fragment_holdreserve_item, localDataSource, 2);
        // helper starts as FALSE. refreshHolds later copies suspended into it.
        holdAdapter.helper = Boolean.FALSE;
        holdAdapter.data = localDataSource;
        holdAdapter.inflater = (LayoutInflater) getSystemService("layout_inflater");
        holdAdapter.activity = this;
        listView.setDividerHeight(0);
        final View emptyView = findViewById(R.id.empty_info);
        listView.setEmptyView(emptyView);
        listView.setAdapter(holdAdapter);

        request = new RequestParams();
        request.libraryCode = SoapClient.getLibraryCode(this);
        request.serviceUrl = SoapClient.getServerUrl(getApplicationContext());
        final String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;

// show switcher and validate the session
        switcher.showNext();
        requester.handleCommand(120, request);

        hideRightIcon();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            case 222:
                runOnUiThread(new PatronHoldTask(this, 1));
                break;
            case 223:
                runOnUiThread(new PatronHoldTask(this, 0));
                break;
            case 238:
                runOnUiThread(new PatronHoldTask(this, 2));
                break;
            case 255:
                runOnUiThread(new PatronHoldTask(this, 3));
                break;
            case 256:
                runOnUiThread(new PatronHoldTask(this, 4));
                break;
        }
        return false;
    }


    /**
     * When loaded is true, this refreshes the session ticket, passes suspended to the adapter and
     * asks holdLoader with event 119. Otherwise it hands the request to holdSource with event 152,
     * keeping the payload already in the request.
     */
    public final void refreshHolds() {
        String sessionKey;
        if (loaded) {
            sessionKey = SoapClient.getSessionTicket(getApplicationContext());
            request.payload = sessionKey;
            holdAdapter.helper = suspended;
            holdLoader.handleEvent(119, request);
        } else {
            holdSource.handleEvent(152, request);
        }
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        requester.shutdown();
        // Shuts down the session controller and quits the hold controller's worker looper.
        holdLoader.thread.getLooper().quit();
    }
}
