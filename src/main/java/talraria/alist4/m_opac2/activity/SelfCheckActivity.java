/*
 * Runs a self check-out screen: a scan puts a barcode in the field and asks the item-info
 * controller for details, and a second activity result starts the check-out. checkOutItem copies
 * the service URL, session ticket and barcode into the check-out controller and posts the work to
 * that controller's own HandlerThread. Both controllers report back through Handlers bound to
 * handleMessage. The progress dialog is shown before a check-out and is dismissed by the result
 * message or by any message dialog. onCreate must run first, since it builds the controllers, the
 * request parameters and the worker looper that onDestroy quits.
 */
package talraria.alist4.m_opac2.activity;

import app.task.TaskRunnable;

import talraria.alist4.m_opac2.R;

import text.MessageFormatter;

import util.SoapClient;
import util.DialogFactory;

import app.listeners.DismissDialogListener;
import app.listeners.SelfCheckClickListener;
import app.listeners.SelfCheckUpdater;

import requests.RequestParams;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import app.patron.SelfCheckOutController;
import app.patron.ItemInfoController;
import app.patron.PatronAccountController;

import model.CheckOutResult;

import java.util.Arrays;

/**
 * SelfCheckActivity is used to check patron out items
 */
public class SelfCheckActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Only read in onDestroy here, where a null value skips the shutdown.
	 */
	public PatronAccountController sessionChecker;
	public SelfCheckOutController checkOutController;
	public ItemInfoController scanController;
	public RequestParams requestParams;
	public TextView barcodeText;
	public TextView dueDateLabel;
	public TextView titleText;
	public TextView dueDateText;
	public TextView authorLabel;
	public TextView authorText;
	public ProgressDialog progressDialog;
	/**
	 * Listener mode 1 serves the check-out button; the scan button gets a separate listener of
	 * mode 0 in onCreate.
	 */
	public final SelfCheckClickListener checkOutClickListener = new SelfCheckClickListener(this, 1);

	public final void checkOutItem() {
		// An empty field, as before any scan or after a successful check-out, shows a prompt
		// instead of sending a request.
		if (!barcodeText.getText().equals("")) {
			// The token is read again here because a scan result in onActivityResult overwrites
			// requestParams.payload with the scanned barcode.
			String ticket = SoapClient.getSessionTicket(getApplicationContext());
			requestParams.payload = ticket;
			// The barcode is stored under the key itemBarcode and read back under the same key a
			// few lines below.
			requestParams.addParam(barcodeText.getText(), "itemBarcode");

			// hand the request data to the controller and run the check out on its worker thread
			SelfCheckOutController controller = checkOutController;
			// The controller fields are filled before the task is posted, so the task, which
			// receives the controller, is queued only once they hold this request's values.
			controller.serverUrl = requestParams.serviceUrl;
			controller.ticket = (String) requestParams.payload;
			controller.itemBarcode = (String) requestParams.get("itemBarcode");
			try {
				// Task type 26 runs on the controller's worker looper, not on the UI thread; a
				// failure to post is only logged.
				controller.workerHandler.post(new TaskRunnable(26, controller));
			} catch (Exception e) {
				Log.e("Error Post Handler", "not user run");
			}
		} else {
			// showMessageDialog also dismisses the progress dialog that onActivityResult showed
			// before calling here.
			showMessageDialog("Please scan barcode before checking out!");
		}

	}

	@Override
	public final boolean handleMessage(Message message) {
		CheckOutResult result;
		// Messages arrive on the main looper, because each Handler given to the controllers was
		// created on the UI thread in onCreate.
		switch( message.what ) {
			// Carries a CheckOutResult in obj; a successful result clears the item fields, and a
			// failed one shows its message text.
			case 258:
				// Dismiss Progress Dialog
				progressDialog.dismiss();
				result = (CheckOutResult) message.obj;
				if( result.success ) {
					showMessageDialog("Check out item is finished");
				    // Clearing the barcode means the next check-out needs a new scan. The due-date
				    // and author labels are left as they are.
				    barcodeText.setText("");
				    titleText.setText("");
				    dueDateText.setText("");
				    authorText.setText("");
				} else
					showMessageDialog("Check out item is failed : " + result.message);
				break;
			// Messages 260 and 223 hand the screen update to SelfCheckUpdater with modes 0 and 1,
			// run through runOnUiThread.
			case 260:
				runOnUiThread(new SelfCheckUpdater(this, 0));
				break;
			case 223:
				runOnUiThread(new SelfCheckUpdater(this, 1));
				break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}

	public final void showMessageDialog(String pMessage) {
		// Dismissing first keeps the alert from opening behind the spinner; dismissing a dialog
		// that is not showing has no effect.
		progressDialog.dismiss();
		
		Dialog d = new Dialog(this);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(getResources()
				.getDrawable(R.drawable.ic_dialog_checkout));
		adb.setTitle(getResources().getString(R.string.title_self_check));
		adb.setMessage(pMessage);
		adb.setPositiveButton(getResources().getString(R.string.dialog_ok),
				new DismissDialogListener(0));
		adb.create().show();
	}
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_check);
		
		SelfCheckOutController controller = new SelfCheckOutController();
		// The URL starts empty and is replaced from requestParams on each checkOutItem call.
		controller.serverUrl = "";
		// Check-out work gets a thread of its own so the request stays off the UI thread.
		HandlerThread workerThread = new HandlerThread("CheckOutItem Controller Thread");
		workerThread.start();
		controller.workerHandler = new Handler(workerThread.getLooper());
		checkOutController = controller;
		checkOutController.setCallback(new Handler(this));
		
		// setup a scan controller that handles updating fields with new data
		scanController = new ItemInfoController(null, 0);
		// The scan controller reports to this activity as well, so its replies also reach
		// handleMessage.
		scanController.setCallback(new Handler(this));
		
		configureActionBar(getResources().getString(R.string.title_self_check));

		barcodeText = (TextView) this.findViewById(R.id.self_check_barcode);
		titleText = (TextView) this.findViewById(R.id.self_check_title);
		dueDateLabel = (TextView) this.findViewById(R.id.self_check_due_label);
		dueDateText = (TextView) this.findViewById(R.id.self_check_due_date);
		authorLabel = (TextView) this.findViewById(R.id.self_check_author_label);
		authorText = (TextView) this.findViewById(R.id.self_check_author);
		
		((Button) this.findViewById(R.id.self_check_scan_button)).setOnClickListener(new SelfCheckClickListener(this, 0));
		((Button) this.findViewById(R.id.self_check_checkout_button)).setOnClickListener(checkOutClickListener);
		
		// request parameters
		this.requestParams = new RequestParams(); 
		// serviceUrl comes from the stored server; payload below holds the session ticket until a
		// scan replaces it with the barcode.
		this.requestParams.serviceUrl = SoapClient.getServerUrl(this);
		this.requestParams.libraryCode = SoapClient.getSessionTicket(getApplicationContext());
		
		String ticket = SoapClient.getSessionTicket(getApplicationContext());
		this.requestParams.payload = ticket;
		
		// Created once and reused for every check-out and every message dialog.
		progressDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_checkout, R.string.title_self_check, R.string.msg_please_wait);

		// request the camera permission if it is not granted
        if(checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_DENIED){ 
			// Request code 1 is the code passed to requestPermissions for this camera request.
			String[] permissions = {Manifest.permission.CAMERA};
			if (TextUtils.isEmpty(permissions[0])) {
				throw new IllegalArgumentException(MessageFormatter.concat(new StringBuilder("Permission request for permissions "),
						Arrays.toString(permissions), " must not contain null or empty values"));
			}
			requestPermissions(permissions, 1);
		}
	}
	

	/**
	 * Request 4 returns a scanned barcode whose item info is looked up,
	 * request 5 starts the check out.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 4 is the scanner result; the old item fields are cleared so that details of a
		// previous item do not stay beside the new barcode.
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// Handle successful scan
				String contents = intent.getStringExtra("SCAN_RESULT");
				barcodeText.setText(contents);
				titleText.setText("");
			    dueDateText.setText("");
			    authorText.setText("");
			    RequestParams requestParams = this.requestParams;
			    requestParams.payload = contents;
			    // Event 259 hands the shared requestParams object, now carrying the barcode as
			    // payload, to the scan controller.
			    scanController.handleEvent(259,
			    		requestParams);
			} 
		} else if(requestCode == 5) {
			if (resultCode == RESULT_OK) {
				// The dialog is shown before checkOutItem, and both outcomes dismiss it: a result
				// message or the empty-barcode prompt.
				progressDialog.show();
				checkOutItem();
			}
		}
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if ( sessionChecker != null )
			sessionChecker.shutdown();
		// the check-out and scan workers' loopers end with the screen
		checkOutController.workerHandler.getLooper().quit();
		// Looper.quit drops any messages still queued on these loopers.
		scanController.workerThread.getLooper().quit();
	}
}
