/*
 * Lists the items a patron has checked out and lets them be renewed one at a time or as a batch.
 * onCreate creates two controllers that both report to handleMessage: a PatronAccountController
 * that gets command 120 with the session parameters, and a BibDetailController on its own
 * HandlerThread whose results list is the same ArrayList the LibraryAdapter shows. handleMessage
 * hands messages 223, 236 and 237 to a PatronCheckOutRunnable on the UI thread. When a screen
 * started with request code 1 or 2 returns RESULT_OK, onActivityResult re-reads the session ticket
 * and sends event 133 or 134 to the BibDetailController. onDestroy stops the worker looper and
 * shuts down the account controller.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.SoapClient;
import util.DialogFactory;

import app.listeners.PatronCheckOutClickListener;
import app.listeners.PatronCheckOutRunnable;

import adapters.LibraryAdapter;

import requests.RequestParams;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import app.patron.BibDetailController;
import app.patron.PatronAccountController;

import java.util.ArrayList;

// ==========================================================================
// Activity: Check-Out List Activity of Patron, for manage loaned items
// ==========================================================================
public class PatronCheckOutActivity
  extends BaseActivity
  implements Handler.Callback
{

  public BibDetailController checkoutController;
  public ArrayList checkoutItems;
  public LibraryAdapter checkoutAdapter;
  public ViewSwitcher viewSwitcher;
  public ListView listView;
  public Button renewButton;


  /**
   * Request codes checked in onActivityResult: code 1 leads to event 133, and code 2 leads to
   * event 134 with the progress dialog shown.
   */
  public final int singleRequestCode = 1; // intentCode
  public final int batchRequestCode = 2;
  /**
   * Set to true only when a batch result, code 2, starts event 134.
   */
  public Boolean batchPending = Boolean.valueOf(false);

  public ProgressDialog progressDialog;
  public PatronAccountController taskRunner;
  public RequestParams credentials;
  public CheckBox selectAllBox;
  public final PatronCheckOutClickListener renewClickListener  = new PatronCheckOutClickListener(PatronCheckOutActivity.this, 2);
  public final PatronCheckOutClickListener backListener = new PatronCheckOutClickListener(PatronCheckOutActivity.this, 1);



  @Override
  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    // -1 is Activity.RESULT_OK, and the ticket is read again so the request carries the one stored
    // now, not the one read in onCreate.
    if ((paramInt1 == this.singleRequestCode) && (paramInt2 == -1)) {
      String str = SoapClient.getSessionTicket(getApplicationContext());
      this.credentials.payload = str;
      this.viewSwitcher.showNext();
      this.checkoutController.handleEvent(133, this.credentials);
    }
    else if ((paramInt1 == this.batchRequestCode) && (paramInt2 == -1)) {
      String str = SoapClient.getSessionTicket(getApplicationContext());
      this.credentials.payload = str;
      this.batchPending = Boolean.valueOf(true);
      // The batch path shows the progress dialog made in onCreate, while the single path switches
      // the ViewSwitcher.
      this.progressDialog.show();
      this.checkoutController.handleEvent(134, this.credentials);
    }
  }


  // === method : handle messages sent back from the worker threads
  // @param	obj  Message   data received from another Thread
  // @return		  boolean | always true
  // ====================================
  @Override
  public final boolean handleMessage(Message paramMessage) {
    // Both controllers post to handlers built on this callback, so codes from either arrive here:
    // 223 maps to runnable mode 0, 236 to mode 1 and 237 to mode 2.
    switch (paramMessage.what)
    {
      case 223:
        runOnUiThread(new PatronCheckOutRunnable(this, 0));
        break;
      case 237:
        runOnUiThread(new PatronCheckOutRunnable(this, 2));
        break;
      case 236:
        runOnUiThread(new PatronCheckOutRunnable(this, 1));
    }
    return true;
  }



  // Called when the activity is first created.
  @Override
  public final void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    applyTransitionAnimation();
    setContentView(R.layout.layout_patron_check_out);

    configureActionBar(getResources().getString(R.string.title_chk_out_activity));

    this.setLeftText("Back", this.backListener);

    this.viewSwitcher = ((ViewSwitcher)findViewById(R.id.vwsCheckOut));
    this.listView = ((ListView)findViewById(R.id.lstPatronCheckOut));

    this.renewButton = ((Button)findViewById(R.id.btnRenew));
    this.renewButton.setEnabled(false);
    this.renewButton.setOnClickListener(renewClickListener);

    // create progress dialog
    this.progressDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_checkout, R.string.app_name, R.string.alert_renew);


    // This PatronAccountController gets its own empty list, apart from checkoutItems.
    this.taskRunner = new PatronAccountController(new ArrayList());
    Handler handler = new Handler(this);
    this.taskRunner.setCallback(handler);

    // === code section ===
    this.checkoutItems = new ArrayList();
    BibDetailController detailController = new BibDetailController();
    detailController.serviceUrl = "";
    // The worker fills checkoutItems, the same list that the adapter shows.
    detailController.results = this.checkoutItems;
    HandlerThread workerThread = new HandlerThread("Patron ChkOut Controller Thread");
    detailController.workerThread = workerThread;
    workerThread.start();
    detailController.workerHandler = new Handler(workerThread.getLooper());
    this.checkoutController = detailController;

    // set [Handler] object to receive data from another thread
    // that started by 'this' activity
    Handler controllerHandler = new Handler(this);
    // This is a second Handler on the same callback, so messages from both controllers end up in
    // handleMessage.
    this.checkoutController.setCallback(controllerHandler);

    // === code section ===
    // > create custom library adapter for activities
    this.checkoutAdapter = new LibraryAdapter(this, R.layout.adapter_library_item, this.checkoutItems);
    this.checkoutAdapter.inflater = ((LayoutInflater)getSystemService("layout_inflater"));

    // set data to the custom library adapter
    this.checkoutAdapter.selection = this;
    // The adapter gets this activity as its selection and its activity, and later as checkedView,
    // so changes in the list can update this screen.
    this.checkoutAdapter.items = this.checkoutItems;
    this.checkoutAdapter.activity = this;

    this.listView.setDividerHeight(0);
    // show empty message view instead listview when empty data
    View emptyMsgView = this.findViewById(R.id.vwEmptyCat);
    // When there are no items, the empty view is shown in place of the list.
    this.listView.setEmptyView(emptyMsgView);
    this.listView.setAdapter( this.checkoutAdapter );


    // init request parameters for loading the checked-out items
    this.credentials = new RequestParams();
    this.credentials.serviceUrl = SoapClient.getServerUrl(this);
    this.credentials.libraryCode = SoapClient.getCoverUrl(getApplicationContext());
    String cred = SoapClient.getSessionTicket(this.getApplicationContext());
    this.credentials.payload = cred;

    // then request for loading it
    this.viewSwitcher.showNext();
    // Loading starts from onCreate with command 120, carrying the server URL, cover URL and ticket
    // read just above.
    this.taskRunner.handleCommand(120, this.credentials);
    hideRightIcon();




    // === create Check-All CheckBox ===

    PatronCheckOutClickListener checkoutListener = new PatronCheckOutClickListener(this, 0);
    // set initial state of CheckBox is unchecked
    this.selectAllBox = ((CheckBox) findViewById(R.id.chkSelectAll));
    this.selectAllBox.setChecked(false);
    this.selectAllBox.setOnClickListener(checkoutListener);
    // set view to update during list-view changed events
    this.checkoutAdapter.checkedView = this;
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();

    // Quitting the looper ends the HandlerThread started in onCreate, and the account controller
    // is shut down separately.
    this.checkoutController.workerThread.getLooper().quit();
    this.taskRunner.shutdown();
  }
}
