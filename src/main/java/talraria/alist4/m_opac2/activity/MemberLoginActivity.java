/*
 * Patron login screen that either waits for a login or, when opened from the main menu with a
 * stored session ticket, checks that ticket and moves on. onCreate wires the buttons, creates a
 * PatronAccountController whose replies reach handleMessage, and reads IS_CALL_MENU_PATRON from
 * the intent. An empty ticket, or the text 'null', sets justLoggedIn; otherwise a menu call
 * switches the view and sends command 120 with the ticket. Message 223 then opens
 * PatronSummaryActivity if the controller reports the ticket valid, or switches back to the login
 * form.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.task.TaskRunnable;

import ui.StatusRunnable;

import util.SoapClient;
import util.DialogFactory;

import app.listeners.MemberLoginClickListener;

import requests.RequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import app.patron.PatronAccountController;

import java.util.ArrayList;

public class MemberLoginActivity
  extends BaseActivity
  implements Handler.Callback
{

  public Button loginButton;
  public EditText idInput;
  public EditText pinInput;
  /**
   * Set from the IS_CALL_MENU_PATRON extra; only menu calls start the ticket check and react to
   * message 223.
   */
  public boolean calledFromMenu = false;
  /**
   * True when no session ticket was stored at creation, and openPatronSummary then adds the
   * 'just-login' extra.
   */
  public boolean justLoggedIn = false;

  public ArrayList patronEntries;


  public ViewSwitcher viewSwitcher;
  public PatronAccountController taskRunner;
  public RequestParams credentials;
  public final MemberLoginClickListener loginClickListener =
      new MemberLoginClickListener(MemberLoginActivity.this, 1);


  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    applyTransitionAnimation();
    setContentView(R.layout.layout_patron_login);

    configureActionBar(getResources().getString(R.string.title_patron_activity));

    this.viewSwitcher = ((ViewSwitcher)findViewById(R.id.vwsMessageSwich));

    this.idInput = ((EditText)findViewById(R.id.txtPatronID));
    this.pinInput = ((EditText)findViewById(R.id.txtPatronPIN));
    this.loginButton = ((Button)findViewById(R.id.btnLogin));


    (
    (Button)findViewById(R.id.btnPatronCancel))
      .setOnClickListener(
        new MemberLoginClickListener
          ((MemberLoginActivity)this, 0));


    // create a dialog; the result is not used here
    DialogFactory.createProgressDialog(this,
      R.drawable.ic_dialog_login, R.string.title_patron_activity,
      R.string.login_btn)
    ;

    this.loginButton
      .setOnClickListener(loginClickListener);

    this.patronEntries = new ArrayList();
    // create patron controller
    this.taskRunner = new PatronAccountController(this.patronEntries);
    Handler handler = new Handler(this);
    this.taskRunner.setCallback(handler);

    credentials = new RequestParams();
    credentials.libraryCode = SoapClient.getCoverUrl(this.getApplicationContext());
    credentials.serviceUrl = SoapClient.getServerUrl(this);
    String cred = SoapClient.getSessionTicket(this.getApplicationContext());


    try {
      Bundle bundle2 = getIntent().getExtras();
      // A missing extras bundle counts as not called from the menu.
      if (bundle2 != null) {
        calledFromMenu = bundle2.getBoolean("IS_CALL_MENU_PATRON", false);
      }
      else {
        calledFromMenu = false;
      }
    }
    catch (Exception err) {
      Log.e("Error on getIntent()", err.getMessage());
    }

    // call Patron Account Information
    if ((cred.isEmpty()) || (cred.equalsIgnoreCase("null"))) {
      justLoggedIn = true;
    }
    else {
      if (calledFromMenu) {
        // Switches the ViewSwitcher away from the login form while the ticket is checked;
        // handleMessage switches it back if the ticket is not valid.
        viewSwitcher.showNext();

        // check that the stored ticket is still valid
        RequestParams userSession = new RequestParams();
        userSession.libraryCode = credentials.libraryCode;
        userSession.serviceUrl = credentials.serviceUrl;
        userSession.payload = cred;

        taskRunner.handleCommand(120, userSession);
      }
    }
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    switch (msg.what) {
      case 202:
        runOnUiThread(new StatusRunnable(1));
        break;
      case 203:
        runOnUiThread(new TaskRunnable(14, this));
        break;
      case 223:
        if (calledFromMenu) {
          // ticketValid is read only after message 223 has arrived.
          if (taskRunner.ticketValid) {
            openPatronSummary();
          }
          else {
            viewSwitcher.showPrevious();
          }
        }
        break;
    }

    // Returning true marks every message as handled, including codes not matched above.
    return true;
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    this.taskRunner.shutdown();
  }

  public final void openPatronSummary() {
    Intent intent= new Intent(
        this, PatronSummaryActivity.class
    );
    if (justLoggedIn) {
      intent.putExtra("just-login", 1);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivity(intent);
    // finish removes the login screen, so going back from the summary does not return here.
    finish();
  }
}
