/*
 * Lists the patron's favorite folders and lets the patron open, create, delete or empty a folder.
 * All actions share one RequestParams object. Each action stores its step in pendingStep, puts a
 * fresh session ticket in payload, adds its parameter and posts an event number to the
 * FavoriteFolderController. Replies arrive as message codes in handleMessage and run
 * FavoriteFolderTask variants on the UI thread. startStep shows the step's progress UI and sends
 * command 120 to the PatronAccountController. onActivityResult reruns the action whose step number
 * matches the request code.
 */
package talraria.alist4.m_opac2.activity;

import util.DialogFactory;
import util.SoapClient;

import app.listeners.DismissDialogListener;
import app.listeners.FavoriteBibLongClickListener;
import app.listeners.FavoriteFolderClickListener;
import app.listeners.FavoriteFolderDialogListener;
import app.listeners.FavoriteFolderTask;
import app.listeners.ListItemClickHandler;

import adapters.BibDetailAdapter;

import requests.RequestParams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.FavoriteFolderController;
import app.patron.PatronAccountController;

import model.FavoriteFolder;

import java.util.ArrayList;

public class PatronFavoriteFolderActivity extends BaseActivity implements Handler.Callback {
    /**
     * Step of the latest request. Each action method and startStep set it before the controller
     * call.
     */
    public int pendingStep;
    /**
     * These are field initializers, so they run when the activity is constructed, before onCreate
     * hands them to the action bar.
     */
    final public FavoriteFolderClickListener backListener = new FavoriteFolderClickListener(this, 5),
            addListener = new FavoriteFolderClickListener(this, 4);
    /**
     * One listener class serves three dialogs. createListener is the OK button of the new-folder
     * dialog, and deleteListener and emptyListener are the positive actions of the two confirm
     * dialogs.
     */
    final public FavoriteFolderDialogListener createListener = new FavoriteFolderDialogListener(this, 0),
            deleteListener = new FavoriteFolderDialogListener(this, 1),
            emptyListener = new FavoriteFolderDialogListener(this, 2);
    public RequestParams request;
    /**
     * Step numbers are also request codes in onActivityResult. stepReload is the only one handled
     * there without checking the result code.
     */
    public final int stepInit = 1,
            stepCreate = 2,
            stepDelete = 3,
            stepReload = 5,
            stepOpen = 21,
            stepEmpty=6;
    public ViewSwitcher switcher;
    public ListView listView;
    public BibDetailAdapter folderAdapter;
    public PatronAccountController requester;
    public FavoriteFolderController loader;
    /**
     * The controller and folderAdapter share this one list instance, so the adapter shows the list
     * the controller was given.
     */
    public ArrayList folders;
    public AlertDialog newFolderDialog;
    public AlertDialog itemOptionsDialog;
    public AlertDialog folderOptionsDialog;
    public AlertDialog deleteFolderDialog;
    public AlertDialog emptyFolderDialog;
    public EditText folderNameInput;
    /**
     * Folder that deleteFolder and emptyFolder act on. It must be set before either runs, since
     * both read selectedFolder.folderNo.
     */
    public FavoriteFolder selectedFolder;
    public ProgressDialog saveProgress;
    public ProgressDialog deleteProgress;
    public ProgressDialog emptyProgress;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode == stepInit && resultCode == RESULT_OK) {
            loadFolders(Boolean.TRUE);
        } else if (requestCode == stepCreate && resultCode == RESULT_OK) {
            createFolder(Boolean.TRUE);
        } else if (requestCode == stepDelete && resultCode == RESULT_OK) {
            deleteFolder(Boolean.TRUE);
        } else if (requestCode == stepEmpty && resultCode == RESULT_OK) {
            emptyFolder(Boolean.TRUE);
        } else if (requestCode == stepReload) {
            loadFolders(Boolean.TRUE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransitionAnimation();
        setContentView(R.layout.pat_fav_page);
        configureActionBar(getResources().getString(R.string.holding_fav_folder));
        setLeftIcon(android.R.drawable.ic_menu_add, addListener);
        setLeftText("Back", backListener);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        listView = (ListView) findViewById(R.id.list);
        final View emptyView = findViewById(R.id.empty_info);
        listView.setEmptyView(emptyView);
        requester = new PatronAccountController(new ArrayList());
        requester.setHandler(new Handler(this));
        folders = new ArrayList();
        loader = new FavoriteFolderController(folders);
        loader.setHandler(new Handler(this));

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        folderAdapter = new BibDetailAdapter(this, R.layout.patron_fav_folder_item, folders, 3);
        folderAdapter.inflater = layoutInflater;
        listView.setAdapter(folderAdapter);

        View dialogConfig = layoutInflater.inflate(R.layout.dialog_folder_layout, (ViewGroup) findViewById(R.id.dialog_layout));
        folderNameInput = (EditText) dialogConfig.findViewById(R.id.dialog_txt_input);
        // Focus goes to the name field of the new-folder dialog. createFolder later sends this
        // field's text as FolderName.
        folderNameInput.requestFocus();
        FavoriteFolderDialogListener positiveListener = createListener;
        new Dialog(this);
        // The new-folder dialog is built by hand so that it can hold the text input. Cancel uses
        // DismissDialogListener and OK uses createListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_popup));
        builder.setTitle(getResources().getString(R.string.new_folder));
        builder.setView(dialogConfig);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissDialogListener(1));
        if (positiveListener != null) {
            builder.setPositiveButton(getResources().getString(R.string.ok), positiveListener);
        }
        newFolderDialog = builder.create();
        // Delete and empty each get a confirm dialog here, with the positive action going to
        // deleteListener or emptyListener. Each also gets its own progress dialog below.
        deleteFolderDialog = DialogFactory.createConfirmDialog(this, R.string.rename, R.drawable.ic_popup, R.string.edit, null, deleteListener);
        emptyFolderDialog = DialogFactory.createConfirmDialog(this, R.string.remove, R.drawable.ic_popup, R.string.remove_folder, null, emptyListener);
        saveProgress = DialogFactory.createProgressDialog(this, R.drawable.ic_popup, R.string.new_folder, R.string.wait);
        deleteProgress = DialogFactory.createProgressDialog(this, R.drawable.ic_popup, R.string.rename, R.string.wait);
        emptyProgress = DialogFactory.createProgressDialog(this, R.drawable.ic_popup, R.string.remove, R.string.wait);
        // Two option sheets are built. This one has two buttons, detail and remove. itemOptions
        // below has three: detail, remove and delete. Each button gets a
        // FavoriteFolderClickListener with its own number.
        View defaultFolderOptions = layoutInflater.inflate(R.layout.options_layout_v2, (ViewGroup) findViewById(R.id.dialog_layout));

        final Button sendButton = (Button) defaultFolderOptions.findViewById(R.id.btn1);
        sendButton.setText(getResources().getString(R.string.bib_detail));
        sendButton.setOnClickListener(new FavoriteFolderClickListener(this, 6));

        final Button emptyButton = (Button) defaultFolderOptions.findViewById(R.id.btn2);
        emptyButton.setText(getResources().getString(R.string.remove_label));
        emptyButton.setOnClickListener(new FavoriteFolderClickListener(this, 0));

        folderOptionsDialog = DialogFactory.createOptionsDialog(this, R.drawable.ic_popup, defaultFolderOptions);
        View itemOptions = layoutInflater.inflate(R.layout.options, (ViewGroup) findViewById(R.id.dialog_layout));

        final Button itemSendButton = (Button) itemOptions.findViewById(R.id.btn1);
        itemSendButton.setText(getResources().getString(R.string.bib_detail));
        itemSendButton.setOnClickListener(new FavoriteFolderClickListener(this, 1));

        final Button itemEmptyButton = (Button) itemOptions.findViewById(R.id.btn2);
        itemEmptyButton.setText(getResources().getString(R.string.remove_label));
        itemEmptyButton.setOnClickListener(new FavoriteFolderClickListener(this, 2));

        final Button itemDeleteButton = (Button) itemOptions.findViewById(R.id.btn3);
        itemDeleteButton.setText(getResources().getString(R.string.delete_label));
        itemDeleteButton.setOnClickListener(new FavoriteFolderClickListener(this, 3));

        itemOptionsDialog = DialogFactory.createOptionsDialog(this, R.drawable.ic_popup, itemOptions);

        // Long Click
        listView.setOnItemLongClickListener(new FavoriteBibLongClickListener(this, 1));

        // Bind action for list view item open
        listView.setOnItemClickListener(new ListItemClickHandler(this, 4));

        request = new RequestParams();
        request.libraryCode = SoapClient.getLibraryCode(this);
        request.serviceUrl = SoapClient.getServerUrl(getApplicationContext());
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;

        // The list loads immediately with the switcher advanced. It does not wait on the session
        // command.
        loadFolders(Boolean.TRUE);

        hideRightIcon();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shuts down the session controller and quits the folder controller's worker looper so
        // that its thread can end.
        requester.shutdown();
        loader.workerThread.getLooper().quit();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            case 220:
                runOnUiThread(new FavoriteFolderTask(this, 1));
                break;
            case 223:
                runOnUiThread(new FavoriteFolderTask(this, 0));
                break;
            case 242:
                runOnUiThread(new FavoriteFolderTask(this, 2));
                break;
            case 243:
                runOnUiThread(new FavoriteFolderTask(this, 3));
                // falls through: 243 also runs the task of 247
            case 247:
                runOnUiThread(new FavoriteFolderTask(this, 4));
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Advances the switcher when endSwitcher is TRUE, then asks for the folder list with event
     * 117. Only the session ticket is refreshed; no parameter is added.
     */
    public final void loadFolders(Boolean endSwitcher) {
        if (endSwitcher) {
            switcher.showNext();
        }
        pendingStep = stepInit;
        String ssKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = ssKey;
        loader.handleEvent(117, request);
    }

    public final void createFolder(Boolean doSaving) {
        if (doSaving) saveProgress.show();
        pendingStep = stepCreate;
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;
        // The folder name is sent exactly as typed, with no trimming or check here.
        request.addParam(folderNameInput.getText().toString(), "FolderName");
        loader.handleEvent(139, request);
    }

    public final void deleteFolder(Boolean doDeleting) {
        if (doDeleting) deleteProgress.show();
        pendingStep = stepDelete;
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;
        // The selected folder's number is turned into a string with String.valueOf and sent as
        // FolderNo with event 140.
        request.addParam(String.valueOf(selectedFolder.folderNo), "FolderNo");
        loader.handleEvent(140, request);
    }


    public final void emptyFolder(Boolean doClearing) {
        if (doClearing) emptyProgress.show();
        pendingStep = stepEmpty;
        String sessionKey = SoapClient.getSessionTicket(getApplicationContext());
        request.payload = sessionKey;
        request.addParam(String.valueOf( selectedFolder.folderNo), "FolderNo");
        // Emptying sends the same FolderNo parameter as delete, but with event 248.
        loader.handleEvent(248,request);
    }

    // Shows the progress for the given step and validates the session before it runs
    public static void startStep(final PatronFavoriteFolderActivity activity, final int step) {
        // Step 1 advances the switcher, and steps 2, 3 and 6 show the save, delete or empty
        // progress dialog. Other steps show nothing, but they are still stored and still send the
        // session command.
        switch (step) {
            case 1:
                activity.switcher.showNext();
                break;
            case 2:
                activity.saveProgress.show();
                break;
            case 3:
                activity.deleteProgress.show();
                break;
            case 6:
                activity.emptyProgress.show();
                break;
        }
        activity.pendingStep = step;
        String sessionKey = SoapClient.getSessionTicket(activity.getApplicationContext());
        activity.request.payload = sessionKey;
        activity.requester.handleCommand(120, activity.request);
    }

}
