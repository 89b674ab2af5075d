/*
 * Edits a patron profile that arrives as the "data" Parcelable extra. onCreate copies that profile
 * into the text fields and radio buttons, then sets up three spinners over the lists handed to
 * three BrowseLibrariesController instances. It sends event 126 to the title controller and event
 * 128 to the faculty controller, and onFacultySelected sends event 129 with the chosen FacCode to
 * the department controller. A PatronController running on a thread created in onCreate runs task
 * 25. Every controller reports to handleMessage, which maps result codes to EditProfileRunnable
 * modes on the UI thread.
 */
package talraria.alist4.m_opac2.activity;

import app.task.TaskRunnable;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.EditProfileClickListener;
import app.listeners.EditProfileRunnable;
import app.listeners.SpinnerItemSelectedListener;

import requests.RequestParams;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.BrowseLibrariesController;
import app.patron.PatronController;
import app.patron.PatronAccountController;

import model.CodeName;
import model.PatronProfile;

import java.util.ArrayList;

public class PatronEditProfileActivity extends BaseActivity implements
        Handler.Callback {
    public static final int NONE = 0;

    /**
     * Compared in onActivityResult, where a RESULT_OK return for this code only refreshes the
     * ticket in params.
     */
    public final int requestCode = 1;

    public ViewSwitcher viewSwitcher;

    public EditText nameEdit;
    public EditText citizenIdEdit;
    public EditText emailEdit;
    public EditText homeAddressEdit;
    public EditText currentAddressEdit;
    public EditText phoneEdit;
    public EditText faxEdit;

    public Spinner titleSpinner;
    public Spinner facultySpinner;
    public Spinner departmentSpinner;

    public RadioButton femaleRadio;
    public RadioButton maleRadio;
    public RadioButton thaiRadio;
    public RadioButton foreignRadio;

    public ArrayAdapter titleAdapter;
    public ArrayAdapter facultyAdapter;
    public ArrayAdapter departmentAdapter;

    public ArrayList titleList;
    public ArrayList facultyList;
    public ArrayList departmentList;

    /**
     * Replaced in onCreate by the intent extra, so the object created here is not what the fields
     * end up showing.
     */
    public PatronProfile profile = new PatronProfile();

    public RequestParams params;

    public PatronAccountController listController;

    public BrowseLibrariesController titleController;

    public BrowseLibrariesController facultyController;

    public BrowseLibrariesController departmentController;


    /**
     * Its worker thread is local to onCreate, so onDestroy can only reach it through
     * workerHandler's looper.
     */
    public PatronController permissionController;

    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_profile_activity);
        this.applyTransitionAnimation();

        configureActionBar(getResources().getString(R.string.edit_profile));
        this.setRightText(getString(R.string.save), saveListener);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.editprofile_viewSwitcher);
        this.titleSpinner = (Spinner) findViewById(R.id.spinner_title);
        this.nameEdit = (EditText) findViewById(R.id.familyName);
        this.citizenIdEdit = (EditText) findViewById(R.id.givenName);
        this.facultySpinner = (Spinner) findViewById(R.id.spinner_faculty);
        this.departmentSpinner = (Spinner) findViewById(R.id.spinner_department);
        this.femaleRadio = (RadioButton) findViewById(R.id.female_radio_button);
        this.maleRadio = (RadioButton) findViewById(R.id.male_radio_button);
        this.thaiRadio = (RadioButton) findViewById(R.id.thai_radio_button);
        this.foreignRadio = (RadioButton) findViewById(R.id.foreign_radio_button);
        this.emailEdit = (EditText) findViewById(R.id.edit_receiver);
        this.homeAddressEdit = (EditText) findViewById(R.id.address);
        this.currentAddressEdit = (EditText) findViewById(R.id.city);
        this.phoneEdit = (EditText) findViewById(R.id.postcode);
        this.faxEdit = (EditText) findViewById(R.id.email);


        profile = this.getIntent().getParcelableExtra("data");

        if (profile == null) {
            Log.e("dataVO", "null");
        }
        params = new RequestParams();
        params.serviceUrl = SoapClient.getServerUrl(this);


        params.libraryCode = SoapClient.getLibraryCode(getApplicationContext());
        listController = new PatronAccountController(new ArrayList());
        // Each controller gets its own Handler(this), so every reply, whichever controller sends
        // it, arrives in handleMessage.
        listController.setResultHandler(new Handler(this));

        titleList = new ArrayList();
        // Each lookup controller is built around the list its spinner adapter shows further down,
        // with the same argument 4.
        titleController = new BrowseLibrariesController(titleList, 4);
        titleController.setResultHandler(new Handler(this));

        facultyList = new ArrayList();
        facultyController = new BrowseLibrariesController(facultyList, 4);
        facultyController.setResultHandler(new Handler(this));

        departmentList = new ArrayList();
        departmentController = new BrowseLibrariesController(departmentList, 4);
        departmentController.setResultHandler(new Handler(this));

        this.progressDialog = DialogFactory.createProgressDialog(this,
                R.drawable.patron_error, R.string.get_data_error,
                R.string.general_error_dialog_behavior);

        // Each null string is replaced with an empty one before setText.
        nameEdit.setText(profile.patronName == null ? "" : profile.patronName);
        citizenIdEdit.setText(profile.citizenId == null ? "" : profile.citizenId);
        emailEdit.setText(profile.email == null ? "" : profile.email);
        faxEdit.setText(profile.fax == null ? "" : profile.fax);

        homeAddressEdit.setText(profile.homeAddress == null ? "" : profile.homeAddress);
        currentAddressEdit.setText(profile.recentAddress == null ? "" : profile.recentAddress);
        phoneEdit.setText(profile.telephone == null ? "" : profile.telephone);

        // A null or empty sex falls back to "F", and a null or empty noticeLang to "tha"; for
        // example, noticeLang "eng" leads to foreignRadio being checked.
        String sex = profile.sex == null || profile.sex.isEmpty() ? "F" : profile.sex;
        String nationality = profile.noticeLang == null || profile.noticeLang.isEmpty() ? "tha"
                : profile.noticeLang;

        // The comparison ignores case, so "f" also checks female; every other value checks male.
        if (sex.equalsIgnoreCase("F")) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
        // Matches "tha" in any case; any other value checks foreign.
        if (nationality.equalsIgnoreCase("tha")) {
            thaiRadio.setChecked(true);
        } else
            foreignRadio.setChecked(true);

        titleAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, this.titleList);
        // The closed spinner shows simple_spinner_item, while the open list uses single-choice
        // rows.
        titleAdapter
                .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        titleSpinner.setAdapter(titleAdapter);

        facultyAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, this.facultyList);
        facultyAdapter
                .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        facultySpinner.setOnItemSelectedListener(facultySelectionListener);
        facultySpinner.setAdapter(facultyAdapter);

        departmentAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, this.departmentList);
        departmentAdapter
                .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        departmentSpinner.setAdapter(departmentAdapter);
        // The ticket is read only now, just before the first requests, and written into
        // params.payload.
        String ticket = SoapClient.getSessionTicket(getApplicationContext());
        params.payload = ticket;
        // The switcher advances once, before both lookups are sent.
        viewSwitcher.showNext();
        // Both lookups share the same params object.
        titleController.handleEvent(126, params);
        facultyController.handleEvent(128, params);

        // Ask the server which profile fields may be edited
        ArrayList loggedIn = new ArrayList();
        permissionController = new PatronController(0);
        permissionController.serviceUrl = "";
        new ArrayList();
        permissionController.result = loggedIn;
        HandlerThread permissionThread = new HandlerThread("Can Edit Patron Field Controller Thread");
        permissionThread.start();
        permissionController.workerHandler = new Handler(permissionThread.getLooper());
        permissionController.setResultHandler(new Handler(this));
        // Replaces the empty serviceUrl set above with the real server URL before task 25 is
        // posted.
        permissionController.serviceUrl = params.serviceUrl;
        try {
            // Task 25 runs on the permission thread; if posting throws, the error is only logged
            // and onCreate carries on.
            permissionController.workerHandler.post(new TaskRunnable(25, permissionController));
        } catch (Exception e) {
            Log.e("Error Post Handler", "not user run");
        }
        this.setLeftText("Back", backListener);
        this.hideRightIcon();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode
                && resultCode == Activity.RESULT_OK) {
            String ticket = SoapClient.getSessionTicket(getApplicationContext());
            // Nothing is resent here; only the stored payload is updated for later requests.
            params.payload = ticket;

        }
    }

    public final EditProfileClickListener backListener = new EditProfileClickListener(this,
            0);
    public final EditProfileClickListener saveListener = new EditProfileClickListener(this,
            1);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        listController.shutdown();
        // Quits the worker loopers of the three lookup controllers and of the permission check.
        departmentController.workerThread.getLooper().quit();
        facultyController.workerThread.getLooper().quit();
        titleController.workerThread.getLooper().quit();
        // The permission worker's looper is reached through its handler.
        permissionController.workerHandler.getLooper().quit();

    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;

        // Mapping to EditProfileRunnable modes: 229→0, 231→1, 232→2, 233→3, 223→4, 251→5; any
        // other code is ignored.
        switch (what) {
            case 223:
                runOnUiThread(new EditProfileRunnable(this, 4));
                break;


            case 229:
                runOnUiThread(new EditProfileRunnable(this, 0));
                break;
            case 231:
                runOnUiThread(new EditProfileRunnable(this, 1));
                break;
            case 232:
                runOnUiThread(new EditProfileRunnable(this, 2));
                break;
            case 233:
                runOnUiThread(new EditProfileRunnable(this, 3));
                break;
            case 251:
                runOnUiThread(new EditProfileRunnable(this, 5));
                break;
            default:
                break;
        }
        return false;
    }

    public final SpinnerItemSelectedListener facultySelectionListener = new SpinnerItemSelectedListener(
            1, this);

    /**
     * Takes the CodeName at the faculty spinner's selected position in
     * facultyController.browseResults and sends its code as FacCode, with event 129, to the
     * department controller; the key is added to the params object that the other requests also
     * use.
     */
    public static void onFacultySelected(PatronEditProfileActivity activity) {

        CodeName headCodeName = ((CodeName) activity.facultyController.browseResults
                .get(activity.facultySpinner.getSelectedItemPosition()));
        String headTitle = headCodeName.code;
        activity.params.addParam(headTitle, "FacCode");
        activity.departmentController.handleEvent(129, activity.params);
    }

    /**
     * Builds a probe CodeName whose code is partKey and looks it up with indexOf, which matches
     * only as CodeName.equals defines; when there is no match, the first item is selected.
     */
    public static void selectSpinnerItem(PatronEditProfileActivity activity,
                                         Spinner spinner, String partKey, ArrayList dataList) {
        CodeName head = new CodeName();
        head.code = partKey;
        int index = dataList.indexOf(head);
        if (index != -1)
            spinner.setSelection(index);
        else
            spinner.setSelection(0);

    }

}
