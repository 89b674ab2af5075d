/*
 * Shows the patron's account summary list. onCreate gives summaryLoader its own HandlerThread and
 * a Handler back into this activity, sends event 122 for the summary, and sends command 125
 * through profileLoader on the same request. Both reply through handleMessage, which maps 225, 227
 * and 228 to PatronSummaryTask variants on the UI thread. It also reads two overdue preference
 * flags and, for a library whose code contains "sut", opens SutPrivacyNoticeActivity right after
 * login. onDestroy stops profileLoader and quits the worker looper.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.MultiActionClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.PatronSummaryTask;

import adapters.PatronSummaryAdapter;
import adapters.SummaryItem;

import formatters.ItemFormatter;

import prefs.PreferenceReader;

import requests.RequestParams;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import app.patron.BrowseLibrariesController;
import app.patron.PatronAccountController;

import java.util.ArrayList;

public class PatronSummaryActivity extends BaseActivity implements Handler.Callback {
    public final MultiActionClickListener backClick;
    public BrowseLibrariesController summaryLoader;
    public CheckBox neverShowAgain;
    public ListView summaryList;
    public ProgressDialog loadingDialog;
    public RequestParams request;
    public PatronAccountController profileLoader;
    public PatronSummaryAdapter summaryAdapter;
    public ViewSwitcher viewSwitcher;
    /**
     * summaryItems is handed to summaryLoader as browseResults, while adapterItems backs the
     * adapter; they are separate lists.
     */
    public ArrayList summaryItems;
    public ArrayList adapterItems;
    public boolean reloadPending;
    public boolean pendingRefresh;
    public boolean dataLoaded;
    public boolean neverShowOverdue;
    /**
     * Defaults to true; onCreate overwrites it from the MUST_SHOW_OVERDUE preferences.
     */
    public boolean mustShowOverdue;
    public boolean isSutLibrary;
    public final ListItemClickHandler itemClick;

    public PatronSummaryActivity() {
        this.request = new RequestParams();
        this.reloadPending = false;
        this.pendingRefresh = false;
        this.dataLoaded = false;
        this.neverShowOverdue = false;
        this.mustShowOverdue = true;
        this.isSutLibrary = false;
        // Despite its name, backClick (variant 5) is attached to the logout text on the right, and
        // loadingDialog carries the logout title.
        this.backClick = new MultiActionClickListener(5, this);
        this.itemClick = new ListItemClickHandler(this, 6);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.applyTransitionAnimation();
        this.setContentView(R.layout.activity_patron_summary);
        this.configureActionBar(this.getResources().getString(R.string.title_patron_summary));
        this.setRightText(this.getString(R.string.action_logout), this.backClick);
        this.loadingDialog = DialogFactory.createProgressDialog(this, R.drawable.ic_dialog_logout, R.string.title_logout, R.string.msg_please_wait);
        this.viewSwitcher = (ViewSwitcher)this.findViewById(R.id.summary_switcher);
        this.summaryList = (ListView)this.findViewById(R.id.summary_list);
        this.summaryItems = new ArrayList();
        this.summaryLoader = new BrowseLibrariesController(6);
        this.summaryLoader.sessionKey = "";
        new ArrayList<>();
        this.summaryLoader.browseResults = this.summaryItems;
        // The loader runs its requests on its own background thread
        final HandlerThread thread = new HandlerThread("Patron Summary Controller Thread");
        // The thread must be started before getLooper, which returns null for a thread not yet
        // started.
        this.summaryLoader.workerThread = thread;
        thread.start();
        this.summaryLoader.workerHandler = new Handler(thread.getLooper());
        this.summaryLoader.setHandler(new Handler(this));
        this.adapterItems = new ArrayList();
        this.summaryAdapter = new PatronSummaryAdapter(this, R.layout.patron_summary_item, this.adapterItems);
        this.summaryAdapter.patronName = "testName";
        this.summaryAdapter.patronId = "testType";
        this.summaryAdapter.barcode = "testBarcode";
        this.summaryAdapter.expiryDate = "01/01/2020";
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.summaryAdapter.inflater = (LayoutInflater)this.getSystemService("layout_inflater");
        this.summaryAdapter.activity = this;
        this.summaryAdapter.urlBuilder = new ItemFormatter(this.getApplicationContext(), 5);
        this.summaryList.setOnItemClickListener(this.itemClick);
        this.summaryList.setAdapter(this.summaryAdapter);
        this.request = new RequestParams();
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        // Case-insensitive substring test: a code "SUT01" gives true, "ABC" false.
        this.isSutLibrary = SoapClient.getLibraryCode(this).toLowerCase().contains("sut");
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        // The switcher flips to its next view before event 122 is sent.
        this.viewSwitcher.showNext();
        this.summaryLoader.handleEvent(122, this.request);
        // profileLoader reuses the same request object, so command 125 carries the same ticket,
        // URL and library code.
        this.profileLoader = new PatronAccountController(new ArrayList<>());
        this.profileLoader.setHandler(new Handler(this));
        this.profileLoader.handleCommand(125, this.request);
        this.summaryAdapter.patronName = "TestName";
        this.summaryAdapter.patronId = "TestType";
        this.summaryAdapter.barcode = "TestBarcode";
        // File and key share one name; "1" means never show, and the default is "0". If the
        // preferences object is null, PreferenceReader is read instead, and a null from it also
        // gives "0".
        final SharedPreferences sharedPreferences = this.getSharedPreferences("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", 0);
        String s;
        if (sharedPreferences != null) {
            s = sharedPreferences.getString("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", "0");
        }
        else {
            final String stored = PreferenceReader.readString(this, "INTERNAL_NEVER_SHOW_OVERDUE_AGAIN");
            s = "0";
            if (stored != null) {
                s = stored;
            }
        }
        this.neverShowOverdue = s.equalsIgnoreCase("1");
        final SharedPreferences sharedPreferences2 = this.getSharedPreferences("MUST_SHOW_OVERDUE", 0);
        boolean mustShowOverdue;
        if (sharedPreferences2 != null) {
            // MUST_SHOW defaults to "1", so a missing value means true.
            mustShowOverdue = sharedPreferences2.getString("MUST_SHOW", "1").equalsIgnoreCase("1");
        }
        else {
            mustShowOverdue = true;
        }
        this.mustShowOverdue = mustShowOverdue;
        // The extra "just-login" must be exactly 1; the non-short-circuit & evaluates both
        // booleans but gives the same result as &&.
        final boolean justLoggedIn = this.getIntent().getIntExtra("just-login", 0) == 1;
        if (this.isSutLibrary & justLoggedIn) {
            this.startActivity(new Intent(this, SutPrivacyNoticeActivity.class));
        }
    }

    /**
     * Builds one summary row: n is the icon id, n2 a string resource id resolved to the label, n3
     * the count.
     */
    public final SummaryItem createSummaryItem(final int n, final int n2, final int n3) {
        final SummaryItem summaryItem = new SummaryItem();
        summaryItem.iconId = n;
        summaryItem.label = this.getApplicationContext().getResources().getString(n2);
        summaryItem.count = n3;
        return summaryItem;
    }

    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        // Only request code 2 matters and the result code is ignored: the summary is fetched again
        // with a fresh ticket after flipping the switcher.
        if (n == 2) {
            final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
            this.request.payload = ticket;
            this.viewSwitcher.showNext();
            this.summaryLoader.handleEvent(122, this.request);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.profileLoader.shutdown();
        this.summaryLoader.workerThread.getLooper().quit();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // 225 runs variant 0, 227 variant 1, 228 variant 2; other codes are ignored, and false is
        // always returned so the Handler's own handleMessage still runs.
        final int what = message.what;
        if (what != 225) {
            if (what != 227) {
                if (what == 228) {
                    this.runOnUiThread(new PatronSummaryTask(this, 2));
                }
            }
            else {
                this.runOnUiThread(new PatronSummaryTask(this, 1));
            }
        }
        else {
            this.runOnUiThread(new PatronSummaryTask(this, 0));
        }
        return false;
    }
}
