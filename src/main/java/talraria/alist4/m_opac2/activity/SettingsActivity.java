/*
 * Shows the settings screen: a spinner of servers loaded through a browse controller, and a switch
 * for overdue notices read from shared preferences. onCreate asks the controller for the list,
 * passing the stored main server or a default host when none is stored. The controller's reply
 * reaches handleMessage, which runs a UI task. serverList is shared by reference between the
 * controller and the adapter. The preference flag is set on both create and resume, and onDestroy
 * quits the controller's worker looper.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.task.TaskRunnable;

import app.listeners.CheckedChangeListener;
import app.listeners.SpinnerItemSelectedListener;

import adapters.LibraryAdapter;

import requests.RequestParams;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import app.patron.BrowseLibrariesController;

import util.SoapClient;

import app.libraries.LibraryListService;

import java.util.ArrayList;

/**
 * Settings screen with the main server and the overdue notice switch.
 */
public class SettingsActivity extends BaseActivity implements Handler.Callback {
	public Spinner serverSpinner;
	public RequestParams requestParams;
	/**
	 * The same list instance is given to the controller and the adapter, so the adapter shows
	 * whatever the controller puts into it.
	 */
	public ArrayList serverList;
	public BrowseLibrariesController serverController;
	public ArrayAdapter serverAdapter;
	public Switch overdueSwitch;

	public final SpinnerItemSelectedListener serverSelectedListener = new SpinnerItemSelectedListener(4, SettingsActivity.this) ;

	@Override
	public final boolean handleMessage(Message message) {
		// Message 203 comes through the only Handler bound to this callback, the server
		// controller's; task 16 then runs on the UI thread with this activity.
		if (message.what == 203) {
			this.runOnUiThread(new TaskRunnable(16, this));
		}

		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyTransitionAnimation();

		setContentView(R.layout.activity_settings);

		configureActionBar(getResources().getString(R.string.title_settings));

		// initialize server spinner
		this.serverSpinner = (Spinner) this.findViewById(R.id.settings_server_spinner);
		this.serverList = new ArrayList();
		this.serverController = new BrowseLibrariesController(serverList, 1);
		this.serverController.setCallback(new Handler(this));
		this.serverAdapter = new LibraryAdapter(SettingsActivity.this, serverList);
		this.serverAdapter = new ArrayAdapter
			(
				SettingsActivity.this,
				R.layout.settings_spinner_item,
				serverList
			);
		// Rows in the open list use the platform single-choice layout, while the closed spinner
		// uses settings_spinner_item.
		this.serverAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		this.serverSpinner.setOnItemSelectedListener(serverSelectedListener);
		this.serverSpinner.setAdapter(serverAdapter);
		
		// request parameters
		this.requestParams = new RequestParams(); 
		this.requestParams.serviceUrl = SoapClient.getServerUrl(this);
		this.requestParams.libraryCode = SoapClient.getSessionTicket(getApplicationContext());

		String mainServer = LibraryListService.getSetting(SettingsActivity.this, "MAIN_SERVER_SERVICE");

		// Both tests reject only the empty string, so a stored empty value falls back to the
		// default host.
		if (mainServer.equalsIgnoreCase("") || mainServer.isEmpty()) {
			mainServer = "opac.library.example";
		}
		
		// The spinner starts disabled while the list request is out.
		this.serverSpinner.setEnabled(false);
		String authToken = SoapClient.getSessionTicket(getApplicationContext());
		this.requestParams.payload = authToken;
		this.requestParams.addParam(mainServer, "SERVER_MAIN");

		// Event 103 sends the session ticket as payload and the main server under SERVER_MAIN.
		serverController.handleEvent(103, this.requestParams);
		
		// initialize the switch
		this.overdueSwitch = (Switch) findViewById(R.id.settings_overdue_switch);
		this.overdueSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, CheckedChangeListener.MODE_OVERDUE_SWITCH));
		
		/*
		 * display switch from preference data
		 */
		Context applicationContext = getApplicationContext();
		SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(SoapClient.PREFS_NEVER_SHOW_OVERDUE, MODE_PRIVATE);
		// Defaults to 0, which leaves the switch on.
		String neverShowOverdue = "0";
		if (sharedPreferences != null) {
			neverShowOverdue = sharedPreferences.getString(SoapClient.PREFS_NEVER_SHOW_OVERDUE, "0");
		} else {
			// Fallback read, used only when no preferences object is returned.
			String storedValue = LibraryListService.getSetting(applicationContext, "INTERNAL_NEVER_SHOW_OVERDUE_AGAIN");
			if (storedValue != null) {
				neverShowOverdue = storedValue;
			}
		}
		// The switch is on unless the stored value is 1: a stored 1 turns it off, while 0, a
		// missing value or any other text leaves it on.
		this.overdueSwitch.setChecked(!neverShowOverdue.equalsIgnoreCase("1"));
		SoapClient.setPreferenceFlag(this, Boolean.TRUE);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		/*
		 * set flag
		 */
		SoapClient.setPreferenceFlag(this, Boolean.TRUE);
	}
	
	@Override
	public final void onDestroy()
	{
		// Stop the controller's worker looper.
		super.onDestroy();
		// Only the server controller's worker looper is quit here, which also drops any messages
		// still queued on it.
		serverController.workerThread.getLooper().quit();
	}
}
