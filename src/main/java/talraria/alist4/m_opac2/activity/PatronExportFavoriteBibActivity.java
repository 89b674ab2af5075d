/*
 * onCreate reads the request code and the "data" extra, and keeps that extra as both folderId and
 * bibNoList. It fills the format spinner from the format_pdf_list labels and prefills the receiver
 * field from the PATRON_EMAIL preference. sendEmail puts email, subject, bib list and format into
 * the shared params, copies them into the FavoriteExportController, and posts task 27 to that
 * controller's own HandlerThread. handleMessage turns codes 219, 223 and 245 into
 * ExportFavoriteBibTask modes 1, 0 and 2, and onDestroy ends the workers.
 */
package talraria.alist4.m_opac2.activity;

import app.task.TaskRunnable;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.ExportFavoriteBibTask;
import app.listeners.MultiActionClickListener;
import app.listeners.SpinnerItemSelectedListener;

import requests.RequestParams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import talraria.alist4.m_opac2.R;

import app.patron.ItemInfoController;
import app.patron.PatronAccountController;
import app.patron.FavoriteExportController;

import java.util.ArrayList;

/**
 * Sends the favourite bibs by email in a chosen format. It can also load the records of a folder.
 * Results from both controllers come back through handleMessage.
 */
public class PatronExportFavoriteBibActivity extends BaseActivity implements
        Handler.Callback {


    /**
     * Only loginRequestCode is compared in onActivityResult.
     */
    public final int loginRequestCode = 1;
    public final int folderRequestCode = 21;

    /**
     * Loaded from format_value_pdf, next to the displayed labels that come from format_pdf_list.
     */
    public String[] formatValues;

    public String folderId;
    public String bibNoList;

    public EditText emailEdit;
    public EditText subjectEdit;

    public Spinner formatSpinner;

    public Button sendButton;

    public ArrayList resultList;

    public RequestParams params;

    public ProgressDialog progressDialog;

    public int requestCode;

    /**
     * sendEmail sends this as the Format parameter as it stands, so it stays empty if nothing has
     * set it.
     */
    public String format = "";

    public PatronAccountController listController;

    public ItemInfoController folderController;

    public FavoriteExportController exportController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyTransitionAnimation();

        this.setContentView(R.layout.exportfavorite_activity);

        configureActionBar(getResources().getString(R.string.send_mail));

        //Get extra data value
        this.requestCode = this.getIntent().getIntExtra("requestCode", 0);
        folderId = this.getIntent().getStringExtra("data");
        // bibNoList and folderId hold the same "data" extra string.
        this.bibNoList = folderId;

        // Load view from layout
        this.formatSpinner = (Spinner) findViewById(R.id.format_spinnerlist);
        this.emailEdit = (EditText) findViewById(R.id.edit_receiver);
        this.subjectEdit = (EditText) findViewById(R.id.edit_subject);
        this.sendButton = (Button) findViewById(R.id.button_send);

        // Load List Controller
        listController = new PatronAccountController(new ArrayList());
        listController.setResultHandler(new Handler(this));

        exportController = new FavoriteExportController();
        exportController.serverUrl = "";
        HandlerThread exportThread = new HandlerThread("ExportFavoriteController Thread");
        exportController.workerThread = exportThread;
        // Started before getLooper, so workerHandler is bound to a running looper.
        exportThread.start();
        exportController.workerHandler = new Handler(exportThread.getLooper());
        exportController.setResultHandler(new Handler(this));
        resultList = new ArrayList();
        // The folder controller is built around resultList with the argument 2, and it reports to
        // handleMessage like the other controllers.
        folderController = new ItemInfoController(resultList, 2);
        folderController.setResultHandler(new Handler(this));

        // Setup export format list
        String[] format_pdf = getResources().getStringArray(R.array.format_pdf_list);
        this.formatValues = getResources().getStringArray(R.array.format_value_pdf);
        ArrayAdapter formatAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, format_pdf);
        formatAdapter
                .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        formatSpinner.setAdapter(formatAdapter);
        // Position 0 is selected at the start, before the selection listener is attached.
        formatSpinner.setSelection(0);

        // Track the selected export format
        formatSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(2, this));

        // Initial Progress View
        this.progressDialog = DialogFactory.createProgressDialog(this,
                R.drawable.ic_alert, R.string.send_mail,
                R.string.general_error_dialog_behavior);

        // Patron request params
        params = new RequestParams();
        params.serviceUrl = SoapClient.getServerUrl(this);


        params.libraryCode = SoapClient.getLibraryCode(getApplicationContext());
        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        params.payload = ticket;


        SharedPreferences paraMeters = this.getSharedPreferences("PATRON",
                Context.MODE_PRIVATE);

        // When PATRON_EMAIL has not been stored, the receiver field starts empty.
        String email = paraMeters == null ? "" : paraMeters.getString("PATRON_EMAIL", "");
        emailEdit.setText(email);
        // set up send action
        sendButton.setOnClickListener(sendListener);
        subjectEdit.setText(getResources().getString(
                R.string.send_mail_subject));

    }

    public final MultiActionClickListener sendListener = new MultiActionClickListener(
            2, this);

    /**
     * Runs on the caller's thread: it only fills params and the controller fields, then posts task
     * 27 so the send happens on the export thread. loadDataFromServer only decides whether the
     * progress dialog is shown.
     */
    public static void sendEmail(PatronExportFavoriteBibActivity activity, Boolean loadDataFromServer) {

        if (loadDataFromServer)
            activity.progressDialog.show();

        String ticket = SoapClient
                .getSessionTicket(activity.getApplicationContext());
        activity.params.payload = ticket;
        activity.params.addParam(activity.emailEdit.getText().toString(),
                "Email");

        activity.params.addParam(activity.subjectEdit.getText().toString(),
                "Subject");

        activity.params.addParam(activity.bibNoList,
                "BibNoList");

        activity.params.addParam(activity.format, "Format");

        // The controller reads its own fields rather than params, so each value is read back by
        // the key used in addParam above and copied across.
        activity.exportController.serverUrl = activity.params.serviceUrl;
        activity.exportController.sessionTicket = (String) activity.params.payload;
        activity.exportController.email = (String) activity.params
                .get("Email");
        activity.exportController.subject = (String) activity.params
                .get("Subject");
        activity.exportController.bibNoList = (String) activity.params
                .get("BibNoList");
        activity.exportController.format = (String) activity.params
                .get("Format");
        try {
            // If posting fails, the error is only logged, and the progress dialog shown above
            // stays open.
            activity.exportController.workerHandler
                    .post(new TaskRunnable(27, activity.exportController));
        } catch (Exception e) {
            Log.e("Error Post Handler", "not user run");
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        // Codes 219, 223 and 245 map to task modes 1, 0 and 2; any other code falls to default and
        // is ignored.
        switch (what) {
            case 219:
                runOnUiThread(new ExportFavoriteBibTask(this, 1));
                break;
            case 223:
                runOnUiThread(new ExportFavoriteBibTask(this, 0));
                break;
            case 245:
                runOnUiThread(new ExportFavoriteBibTask(this, 2));
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Loads the records of folderId through event 116. When showProgress is true, the progress
     * dialog is shown first.
     */
    public final void loadFolderRecords(Boolean showProgress) {

        if (showProgress)
            this.progressDialog.show();
        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        this.params.payload = ticket;
        // The folder id goes in under the key "folderID" on the same params object that sendEmail
        // fills.
        this.params.addParam(folderId, "folderID");
        folderController.handleEvent(116, this.params);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for loginRequestCode (1) loads the folder's records, with the
        // progress dialog.
        if (requestCode == this.loginRequestCode
                && resultCode == Activity.RESULT_OK) {
            this.loadFolderRecords(true);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.listController.shutdown();
        // Quits the export and folder workers' loopers so their threads end with the activity.
        this.exportController.workerThread.getLooper().quit();
        this.folderController.workerThread.getLooper().quit();

    }
}
