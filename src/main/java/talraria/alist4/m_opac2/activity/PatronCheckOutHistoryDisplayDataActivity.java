/*
 * Shows a patron's checkout history as a list, using two controllers that both report back to this
 * activity's handleMessage. onCreate builds the view switcher and list, gives an
 * ItemInfoController its own HandlerThread, and hands a RecordAdapter the same historyList that
 * controller writes into. It then sends command 120 through the account controller with the server
 * URL, library code and session ticket. loadHistory later refreshes the ticket and sends event 147
 * or event 141, depending on whether a start year was passed in. handleMessage turns result codes
 * into DisplayDataRunnable modes on the UI thread, and onDestroy stops both workers.
 */
package talraria.alist4.m_opac2.activity;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.BaseDialogClickListener;
import app.listeners.DisplayDataClickListener;
import app.listeners.DisplayDataRunnable;
import app.listeners.ListItemClickHandler;

import adapters.RecordAdapter;

import requests.RequestParams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.ItemInfoController;
import app.patron.PatronAccountController;

import model.CheckOutHistoryModel;

import java.util.ArrayList;

public class PatronCheckOutHistoryDisplayDataActivity extends BaseActivity implements Handler.Callback {

    public final int requestCode = 5;

    public ListView listView;

    public ViewSwitcher viewSwitcher;

    public RecordAdapter historyAdapter;

    public CheckOutHistoryModel historyModel;

    public ArrayList historyList;

    public RequestParams params;

    public ProgressDialog progressDialog;

    /**
     * Filled from the START_YEAR and END_YEAR intent extras; when startYear is null or empty,
     * loadHistory sends event 147 and leaves out the year parameters.
     */
    public String startYear, endYear;

    public String pendingValue = "";

    public PatronAccountController listController;
    public ItemInfoController historyController;

    public AlertDialog alertDialog;

    public Boolean loadingFlag = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.applyTransitionAnimation();

        this.setContentView(R.layout.output_history_activity);

        configureActionBar(getResources()
                .getString(R.string.history_title));

        this.setRightText(getResources()
                .getString(R.string.send_mail),
                sendMailListener);

        this.setLeftText("Back", backListener);

        startYear = this.getIntent().getStringExtra("START_YEAR");
        endYear = this.getIntent().getStringExtra("END_YEAR");

        // 1.Initial View
        viewSwitcher = (ViewSwitcher) findViewById(R.id.outputhistory_viewSwitcher);
        listView = (ListView) findViewById(R.id.outputhistory_listview);

        View emptyView = this.findViewById(R.id.emptyListLayout);
        // The ListView shows this layout by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        // 2.Initial Controller

        listController = new PatronAccountController(new ArrayList());
        // A Handler created here is bound to the main looper, because onCreate runs on that
        // thread, and it passes every message to this class's handleMessage.
        listController.setResultHandler(new Handler(this));

        // 3.Initial Controller&Data
        historyList = new ArrayList();
        historyController = new ItemInfoController();
        historyController.serverUrl = "";
        historyController.itemNumber = "1/1/2015";
        historyController.folderNumber = "1/1/2015";
        historyController.checkInState = "";
        historyController.renewState = "";
        historyController.holdState = "";
        // The controller's resultList, the adapter's list and the adapter's holder are all the one
        // historyList object, so the controller and the adapter share its rows.
        historyController.resultList = historyList;
        HandlerThread handlerThread = new HandlerThread("Patron ChkOut History Controller Thread");
        historyController.workerThread = handlerThread;
        // The thread is started before getLooper is called; for a thread that is not yet running,
        // getLooper returns null.
        historyController.workerThread.start();
        historyController.workerHandler = new Handler(historyController.workerThread.getLooper());
        historyController.setResultHandler(new Handler(this));

        // 4.Initial UI Adapter
        historyAdapter = new RecordAdapter(this, R.layout.output_history_each_list_no_title, (ArrayList) historyList, 1);
        historyAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historyAdapter.holder = historyList;
        historyAdapter.activity = this;
        listView.setAdapter(historyAdapter);

        // 5.Build request params and load the list

        params = new RequestParams();
        params.serviceUrl = SoapClient.getServerUrl(this);
        params.libraryCode = SoapClient.getLibraryCode(getApplicationContext());
        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        // The session ticket travels as the request payload; loadHistory reads it again before
        // each reload.
        params.payload = ticket;


        // Advances the switcher to its next child before the asynchronous command 120 goes out.
        viewSwitcher.showNext();
        listController.handleCommand(120, params);

        // 6.Initial Waiting UI
        progressDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_alert,
                R.string.send_mail,
                R.string.general_error_dialog_behavior);
        alertDialog = DialogFactory.createAlertDialog(
                this,
                R.string.load_message,
                R.drawable.holdlist,
                R.string.confirm,
                null,
                dialogListener);
        listView.setOnItemClickListener(new ListItemClickHandler(this, 2));
        this.hideRightIcon();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 triggers a reload, which also advances the switcher; the result code
        // and data are not inspected.
        if (requestCode == 0) {
            this.loadHistory(true);
        }
    }

    public final void loadHistory(Boolean flag) {

        // With flag true the switcher advances before the request, as it does on the first load.
        if (flag)
            viewSwitcher.showNext();

        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        params.payload = ticket;

        if (startYear == null || startYear.isEmpty()) {
            historyController.handleEvent(147, params);
        }
        else {
            // set search params here
            params.addParam(startYear, "start_year");
            params.addParam(endYear, "end_year");
            historyController.handleEvent(141, params);

        }
    }

    public final DisplayDataClickListener backListener = new DisplayDataClickListener(this, 0);
    public final DisplayDataClickListener sendMailListener = new DisplayDataClickListener(this, 1);

    public final BaseDialogClickListener dialogListener = new BaseDialogClickListener(this, 1);

    @Override
    public final void onDestroy() {

        super.onDestroy();
        listController.shutdown();
        // The history worker is stopped by quitting its looper directly, while the account
        // controller is stopped through its own shutdown.
        historyController.workerThread.getLooper().quit();

    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;

        // Codes not listed here are ignored; because this handler runs on the main looper,
        // runOnUiThread executes each runnable at once.
        switch (what) {
            case 223:
                runOnUiThread(new DisplayDataRunnable(this, 0));
                break;
            case 244:
                runOnUiThread(new DisplayDataRunnable(this, 1));
                break;
            case 253:
                runOnUiThread(new DisplayDataRunnable(this, 2));
                break;
            case 254:
                runOnUiThread(new DisplayDataRunnable(this, 3));
                break;
        }

        // Returning false lets the Handler also call its own handleMessage after this callback.
        return false;
    }


}
