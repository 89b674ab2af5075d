/*
 * Shows the favorite bibliographic records of one favorites folder and lets the patron move a
 * record to another folder or delete it. Each action stores its step in pendingStep, puts a fresh
 * session ticket into the shared request and posts an event number to the ItemInfoController.
 * Replies come back through handleMessage as message codes, and each known code runs one
 * FavoriteBibliographicTask variant. startStep shows the progress for a step and sends command 120
 * to the PatronAccountController instead. When a result with RESULT_OK comes back to
 * onActivityResult and its request code equals a step number, the matching action runs again with
 * its progress shown.
 */
package talraria.alist4.m_opac2.activity;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.BaseDialogClickListener;
import app.listeners.FavoriteBibClickListener;
import app.listeners.FavoriteBibLongClickListener;
import app.listeners.FavoriteBibliographicTask;
import app.listeners.ListItemClickHandler;

import adapters.BibDetailAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.FavoriteFolderController;
import app.patron.ItemInfoController;
import app.patron.PatronAccountController;

import model.BibFavorite;
import model.FavoriteFolder;

import requests.RequestParams;

import java.util.ArrayList;

public class PatronFavoriteBibliographicActivity extends BaseActivity implements Handler.Callback {
    public static final int STEP_BACK = 0;
    /**
     * Step of the latest request. loadFolderItems, moveToFolder, deleteFromFolder and startStep
     * each set it before their controller call.
     */
    public int pendingStep;
    final public FavoriteBibClickListener backListener = new FavoriteBibClickListener(this, 0);
    final public BaseDialogClickListener dialogListener = new BaseDialogClickListener(this, 2);
    /**
     * The same list instance goes to the ItemInfoController and to favoriteAdapter, so both work
     * on one list. Assigning a new list to this field later would separate them.
     */
    public ArrayList favorites;
    /**
     * One RequestParams object is reused by every call. libraryCode and serviceUrl are set once in
     * onCreate. payload is overwritten before each call, with a session ticket string or, for
     * delete, a String array.
     */
    public RequestParams request;
    /**
     * Id of the folder being shown, read from the folderID intent extra. getStringExtra returns
     * null when the extra is absent, and that null replaces this empty default.
     */
    public String folderId = "";
    /**
     * Step numbers also serve as request codes in onActivityResult. stepInit, stepMove and
     * stepDelete each rerun their action there.
     */
    public final int stepInit=1,
              stepMove=2,
              stepDelete=3,
              stepBib=5,
              stepReload=22;
    public ViewSwitcher switcher;
    public ListView listView;
    public BibDetailAdapter favoriteAdapter;
    public BibDetailAdapter folderAdapter;
    /**
     * Record that the move and delete actions work on. It must be set before moveToFolder or
     * deleteFromFolder runs, because both read bibItem.bibNo.
     */
    public BibFavorite bibItem;
    public PatronAccountController requester;
    public ItemInfoController loader;
    public FavoriteFolderController folderLoader;
    public ArrayList folders;
    public Spinner folderSpinner;
    public AlertDialog folderDialog;
    public AlertDialog optionsDialog;
    public ProgressDialog moveProgress;
    public ProgressDialog deleteProgress;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode == stepInit && resultCode == RESULT_OK) {
            loadFolderItems(Boolean.TRUE);
        } else if (requestCode == stepMove && resultCode == RESULT_OK) {
            moveToFolder(Boolean.TRUE);
        } else if (requestCode == stepDelete && resultCode == RESULT_OK) {
            deleteFromFolder(Boolean.TRUE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransitionAnimation();
        final Intent intent = getIntent();
        String folderName = intent.getStringExtra("folderName");
        folderId = intent.getStringExtra("folderID");
        configureActionBar(folderName);
        setContentView(R.layout.pat_fav_details);
        setLeftText("Back", backListener);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        listView = (ListView) findViewById(R.id.fav);
        final View emptyView = findViewById(R.id.empty_info);
        listView.setEmptyView(emptyView);
        // The Handlers for all three controllers are built here on the main thread, so
        // handleMessage runs on the UI thread.
        requester = new PatronAccountController(new ArrayList());
        requester.setHandler(new Handler(this));
        favorites = new ArrayList();
        loader = new ItemInfoController(favorites, 2);
        loader.setHandler(new Handler(this));

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        folders = new ArrayList();
        // folderLoader, folderAdapter and the move spinner share folders. moveToFolder indexes
        // it by spinner position, so all of them must keep the same instance.
        folderLoader = new FavoriteFolderController(folders);
        folderLoader.setHandler(new Handler(this));

        favoriteAdapter = new BibDetailAdapter(this, R.layout.favorite_bib_item, favorites, 2);
        favoriteAdapter.inflater = layoutInflater;
        folderAdapter = new BibDetailAdapter(this, R.layout.popup_folder_list_item, folders, 4);
        folderAdapter.inflater = layoutInflater;
        listView.setAdapter(favoriteAdapter);

        // The move dialog's content is inflated once and reused for every move. Its spinner picks
        // the target folder.
        View dialogView = layoutInflater.inflate(R.layout.dialog_spinner_input_layout, (ViewGroup) findViewById(R.id.dialog_layout));
        folderSpinner = (Spinner) dialogView.findViewById(R.id.favorite_spinner);
        folderSpinner.setAdapter(folderAdapter);

        folderDialog = DialogFactory.createViewDialog(this, R.string.move, R.drawable.ic_popup, dialogView, dialogListener);
        moveProgress = DialogFactory.createProgressDialog(this, R.drawable.ic_popup, R.string.move, R.string.wait);
        deleteProgress = DialogFactory.createProgressDialog(this, R.drawable.ic_popup, R.string.delete, R.string.wait);

        View bibOptions = layoutInflater.inflate(R.layout.options, (ViewGroup) findViewById(R.id.dialog_layout));

        final Button move = (Button) bibOptions.findViewById(R.id.btn1);
        move.setText(getResources().getString(R.string.move));
        move.setOnClickListener(new FavoriteBibClickListener(this, 1));

        final Button detail = (Button) bibOptions.findViewById(R.id.btn2);
        detail.setText(getResources().getString(R.string.bib_detail));
        detail.setOnClickListener(new FavoriteBibClickListener(this, 2));

        final Button delete = (Button) bibOptions.findViewById(R.id.btn3);
        delete.setText(getResources().getString(R.string.delete_label));
        delete.setOnClickListener(new FavoriteBibClickListener(this, 3));

        optionsDialog = DialogFactory.createOptionsDialog(this, R.drawable.ic_popup, bibOptions);

        // Bind action for list view item open
        listView.setOnItemClickListener(new ListItemClickHandler(this, 3));

        // Long Click
        listView.setOnItemLongClickListener(new FavoriteBibLongClickListener(this, 0));

        request = new RequestParams();
        request.libraryCode = SoapClient.getLibraryCode(this);
        request.serviceUrl = SoapClient.getServerUrl(getApplicationContext());
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;

        // The first load runs straight away with the switcher advanced. It does not wait for the
        // session command.
        loadFolderItems(Boolean.TRUE);

        hideRightIcon();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shuts down the session controller and quits both worker loopers. Messages sent to a
        // looper after it quits are dropped.
        requester.shutdown();
        loader.workerThread.getLooper().quit();
        folderLoader.workerThread.getLooper().quit();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // This runs on the main thread, so runOnUiThread executes each task at once. Codes not
        // listed are ignored. Returning false also lets the Handler's own handleMessage run, and a
        // plain Handler's does nothing.
        switch (message.what) {
            case 241:
                runOnUiThread(new FavoriteBibliographicTask(this, 1));
                break;
            case 226:
                runOnUiThread(new FavoriteBibliographicTask(this, 2));
                break;
            case 223:
                runOnUiThread(new FavoriteBibliographicTask(this, 3));
                break;
            case 220:
                runOnUiThread(new FavoriteBibliographicTask(this, 0));
                break;
            case 219:
                runOnUiThread(new FavoriteBibliographicTask(this, 4));
                break;
        }
        return false;
    }

    /**
     * Advances the switcher only when endSwitcher is TRUE, then asks for the folder's items with
     * event 116 and the folderID parameter. A null Boolean throws when unboxed in the if.
     */
    public final void loadFolderItems(Boolean endSwitcher) {
        if (endSwitcher) {
            switcher.showNext();
        }
        pendingStep = stepInit;
        String ssKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = ssKey;
        request.addParam(folderId, "folderID");
        loader.handleEvent(116, request);
    }

    public final void moveToFolder(Boolean doMoving) {
        if (doMoving) {
            moveProgress.show();
        }
        pendingStep = stepMove;
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;
        // bibNo and the target folder's folderNo are sent as strings. The spinner position indexes
        // folders directly, so the spinner needs a selection and folders must not be empty.
        // Without a selection getSelectedItemPosition returns -1, and get(-1) throws.
        request.addParam(String.valueOf(bibItem.bibNo), "BibNo");
        String newFolder = String.valueOf(((FavoriteFolder) folders.get(folderSpinner.getSelectedItemPosition())).folderNo);
        request.addParam(newFolder, "FolderNo");
        loader.handleEvent(138, request);
    }

    public final void deleteFromFolder(Boolean doDeleting) {
        if (doDeleting) {
            deleteProgress.show();
        }
        pendingStep = stepDelete;
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        // Delete passes its arguments as a payload array, bibNo first and the session ticket
        // second, not through addParam.
        request.payload = new String[]{String.valueOf(bibItem.bibNo), sessionKey};
        loader.handleEvent(123, request);
    }

    // Shows the progress for the given step and validates the session before it runs
    public static void startStep(final PatronFavoriteBibliographicActivity activity, final int step) {
        // Step 1 advances the switcher, and steps 2 and 3 show the move or delete progress dialog.
        // Any other step shows nothing, but it is still stored and the session command is still
        // sent.
        switch (step) {
            case 1:
                activity.switcher.showNext();
                break;
            case 2:
                activity.moveProgress.show();
                break;
            case 3:
                activity.deleteProgress.show();
                break;
        }
        activity.pendingStep = step;
        String sessionKey = SoapClient.getSessionTicket(activity.getApplicationContext());
        activity.request.payload = sessionKey;
        activity.requester.handleCommand(120, activity.request);
    }
}
