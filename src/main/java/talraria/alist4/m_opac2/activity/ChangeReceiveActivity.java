package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.task.TaskRunnable;

import app.listeners.ChangeReceiveClickListener;
import app.listeners.SpinnerItemSelectedListener;
import app.listeners.PatronCheckOutHistoryDateListener;

import requests.RequestParams;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.patron.BrowseLibrariesController;

import util.SoapClient;

import java.util.ArrayList;
import java.util.Calendar;

// ==========================================================================
// Activity: Change Receive Library or Request Date
// ==========================================================================
public class ChangeReceiveActivity
  extends BaseActivity
  implements Handler.Callback
{
  public static final int INITIAL_MODE = 0;
  public Spinner branchSpinner;
  public Button dateButton;
  public Calendar calendar;
  public int year;
  public int month;
  public int day;
  public ArrayList branches;
  public ArrayAdapter adapter;
  public RequestParams accountInfo;
  public String branchAcceptCode = "";
  public int minDays = 0;
  public String branchDestCode = "";
  public BrowseLibrariesController taskRunner;
  public final PatronCheckOutHistoryDateListener dateSetter = new PatronCheckOutHistoryDateListener(this, 2);

  // shows the date on the button
  public static void updateDisplayedDate(ChangeReceiveActivity paramChange)
  {
    // Starts from today's date on every call, so minDays is always counted from today, not from
    // the date shown last.
    paramChange.calendar = Calendar.getInstance();
    paramChange.year = paramChange.calendar.get(Calendar.YEAR);
    paramChange.month = paramChange.calendar.get(Calendar.MONTH);
    paramChange.day = (paramChange.calendar.get(Calendar.DAY_OF_MONTH) + paramChange.minDays);

    // assign new date and time with Offset_Day
    paramChange.calendar.set(paramChange.year, paramChange.month, paramChange.day);
    // the offset may run past the month's end: show and pick the date the calendar rolled to
    paramChange.year = paramChange.calendar.get(Calendar.YEAR); paramChange.month = paramChange.calendar.get(Calendar.MONTH); paramChange.day = paramChange.calendar.get(Calendar.DAY_OF_MONTH);


    // Calendar months are zero-based, so month index 2 is shown as 3; the text reads
    // day/month/year.
    paramChange.dateButton.setText(new StringBuilder()
        .append(paramChange.day)
      .append("/").append(paramChange.month + 1)
      .append("/").append(paramChange.year));
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.setContentView(R.layout.layout_patron_change_receive);

    // config action bar
    this.configureActionBar(this.getResources().getString(R.string.title_change_receive_position));

    // getStringExtra returns null when the caller sets no "branchDestCode" extra, and that
    // replaces the "" default.
    this.branchDestCode = this.getIntent().getStringExtra("branchDestCode");

    // > set properties/events of UI;
    this.dateButton = (Button)this.findViewById(R.id.btnFromDateCheckOutHistory);
    // The same listener class serves the date, submit and cancel buttons; the second argument (0,
    // 1, 2) tells them apart.
    this.dateButton
      .setOnClickListener(new ChangeReceiveClickListener(this, 0));

    this.branchSpinner = (Spinner)this.findViewById(R.id.spinChangeReceiveBranch);
    this.branchSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(INITIAL_MODE, this));
    ((Button)this.findViewById(R.id.btnRequestSubmit))
      .setOnClickListener(new ChangeReceiveClickListener(this, 1));
    ((Button)this.findViewById(R.id.btnRequestCancel))
      .setOnClickListener(new ChangeReceiveClickListener(this, 2));

    // > create arraylist and make it into array adapter
    //   then set it to the list-view
    this.branches = new ArrayList();
    ArrayList arrayList = this.branches;

    // > create new [BrowseLibrariesController] with its own worker thread
    BrowseLibrariesController controller = new BrowseLibrariesController(0);
    controller.sessionKey = "";
    controller.lookupCode = "";
    // The controller writes into the same list the spinner adapter wraps, so loaded branches
    // appear through the adapter.
    controller.browseResults = arrayList;
    // The thread must be started before getLooper(), which returns null for a thread that has not
    // started.
    HandlerThread workerThread = new HandlerThread("BranchAccept Controller Thread");
    controller.workerThread = workerThread;
    workerThread.start();
    Looper looper = workerThread.getLooper();
    controller.workerHandler = new Handler(looper);
    this.taskRunner = controller;

    // > create Message [Handler] object to receive data
    //    from another thread
    Handler handler = new Handler(this);
    // This Handler is created on the UI thread in onCreate, so handleMessage below runs on the
    // main looper.
    this.taskRunner.setCallback(handler);

    // > create array adapter for the spinner
    this.adapter = new ArrayAdapter(
        this,
      android.R.layout.simple_spinner_item,
        this.branches
    );
    // custom spinner drop-down view layout
    this.adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    this.branchSpinner.setAdapter(this.adapter);
    this.branchSpinner.setSelection(INITIAL_MODE);

    // 1.) disable spinner before calling to get data from server
    this.branchSpinner.setEnabled(false);
    // 2.) get the current user's session ticket
    String str = SoapClient.getSessionTicket(this.getApplicationContext());

    // 3.) set access info class for web service caller
    this.accountInfo = new RequestParams();
    this.accountInfo.serviceUrl = SoapClient.getServerUrl(this);
    this.accountInfo.payload = str;

    this.taskRunner.sessionKey = accountInfo.serviceUrl;
    this.taskRunner.lookupCode = ((String)this.accountInfo.payload);
    try {
      // Task 24 runs on the worker thread; handleMessage answers message 252.
      this.taskRunner.workerHandler
          .post(new TaskRunnable(24, this.taskRunner));
      this.taskRunner.sendMessage(252, null);
    }
    catch (Exception errException) {
      // A failed post is only logged, and the spinner stays disabled.
      Log.e("Error Post Handler", "not user run");
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Quitting the looper ends the worker thread with the activity; messages still queued are
    // dropped.
    this.taskRunner.workerThread.getLooper().quit();
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    // Only 252 is handled. Returning false lets the Handler's own handleMessage run as well.
    if (msg.what == 252) {
      runOnUiThread(new TaskRunnable(12, this));
    }
    return false;
  }
}
