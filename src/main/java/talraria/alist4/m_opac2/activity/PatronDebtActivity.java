/*
 * Lists a patron's debts through a BrowseLibrariesController that runs on its own HandlerThread
 * and fills debtList, the same list the BibDetailAdapter displays. onCreate advances the view
 * switcher and sends command 120 through the account controller, passing the server URL, library
 * code and session ticket. A later RESULT_OK return for request code 1 refreshes the ticket and
 * sends event 132 to the debt controller. Both controllers report to handleMessage, which runs
 * PatronDebtRunnable mode 0 for code 223 and mode 1 for code 235 on the UI thread.
 */
package talraria.alist4.m_opac2.activity;

import util.SoapClient;

import app.listeners.MultiActionClickListener;
import app.listeners.PatronDebtRunnable;

import adapters.BibDetailAdapter;

import requests.RequestParams;

import android.app.Activity;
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

import app.patron.BrowseLibrariesController;
import app.patron.PatronAccountController;

import java.util.ArrayList;

public class PatronDebtActivity extends BaseActivity implements Handler.Callback {

    public final int requestCode = 1;

    public ListView listView;

    public ViewSwitcher viewSwitcher;

    public BibDetailAdapter debtAdapter;

    public ArrayList debtList;

    public RequestParams params;

    public PatronAccountController listController;
    public BrowseLibrariesController debtController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.applyTransitionAnimation();

        this.setContentView(R.layout.check_debt_activity);

        configureActionBar(getResources().getString(R.string.debt_title));

        this.setLeftText("Back", backListener);

        // 1.Initial View
        viewSwitcher = (ViewSwitcher) findViewById(R.id.debt_viewSwitcher);
        listView = (ListView) findViewById(R.id.debt_listview);
        // A divider height of 0 removes the lines between rows.
        listView.setDividerHeight(0);

        View emptyView = this.findViewById(R.id.emptyListLayout);
        listView.setEmptyView(emptyView);

        // 2.Initial Controller

        listController = new PatronAccountController(new ArrayList());
        listController.setResultHandler(new Handler(this));

        // 3.Initial Controller&Data
        debtList = new ArrayList();
        debtController = new BrowseLibrariesController(3);
        debtController.sessionKey = "";
        // The controller's browseResults and the adapter use the same debtList object.
        debtController.browseResults = debtList;
        HandlerThread debtControllerThread = new HandlerThread("Patron Debt Controller Thread");
        debtController.workerThread = debtControllerThread;
        // The thread is started before getLooper, so the worker handler is built on a live looper.
        debtControllerThread.start();
        debtController.workerHandler = new Handler(debtControllerThread.getLooper());
        debtController.setResultHandler(new Handler(this));


        // 4.Initial UI Adapter
        debtAdapter = new BibDetailAdapter(this, R.layout.check_debt_each_list_no_title, (ArrayList) debtList, 7);

        debtAdapter.inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        listView.setAdapter(debtAdapter);

        // 5.Build request params and load the list

        params = new RequestParams();
        params.serviceUrl = SoapClient.getServerUrl(this);
        params.libraryCode = SoapClient.getLibraryCode(getApplicationContext());
        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        params.payload = ticket;

        viewSwitcher.showNext();
        // The switcher was advanced just above, before this asynchronous command was sent.
        listController.handleCommand(120, params);


        this.hideRightIcon();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return with any other request code, or a cancelled result, leaves the list as it is.
        if (requestCode == this.requestCode
                && resultCode == Activity.RESULT_OK) {
            String ticket = SoapClient.getSessionTicket(getApplicationContext());
            params.payload = ticket;
            viewSwitcher.showNext();
            debtController.handleEvent(132, params);
        }
    }


    public final MultiActionClickListener backListener = new MultiActionClickListener(
            1, this);


    @Override
    public final void onDestroy() {

        super.onDestroy();
        listController.shutdown();
        // Quitting the looper ends the debt worker thread together with the activity.
        debtController.workerThread.getLooper().quit();

    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;

        // Any other result code is ignored.
        switch (what) {
            case 223:
                runOnUiThread(new PatronDebtRunnable(this, 0));
                break;

            case 235:
                runOnUiThread(new PatronDebtRunnable(this, 1));
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }




}
