/*
 * Shows one bibliographic record passed in the intent, with its title, bib number and cover, and
 * tabs for availability, holdings and orders, plus an item list. onCreate builds one controller
 * per list and gives each a Handler bound to this activity, so every reply comes back to
 * handleMessage. It then sends the first requests with the bib number as payload, flipping each
 * list's ViewSwitcher as it goes. handleMessage turns most reply codes into a BibDetailUpdater
 * mode run on the UI thread. Codes 221 and 223 drive a flow shared by addFavorite, removeFavorite,
 * renewItem and onActivityResult, tied together by the two pending flags, itemNo and
 * loadingDialog.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.task.TaskRunnable;

import app.listeners.ListTouchListener;
import app.listeners.MultiActionClickListener;
import app.listeners.BibDetailUpdater;

import adapters.BibDetailAdapter;
import adapters.RecordAdapter;

import formatters.ItemFormatter;

import requests.RequestParams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.patron.BibInfoController;
import app.patron.BrowseLibrariesController;
import app.patron.PatronController;
import app.patron.FavoriteFolderController;
import app.patron.ItemInfoController;
import app.patron.PatronAccountController;
import app.patron.PatronHoldController;

import model.BibRecord;

import util.SoapClient;
import util.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BibDetailActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. 1 resumes a pending
	 * favourite change after login, 2 renews after login, and 3 brings back a pickup branch and
	 * expected date.
	 */
	public final int favoriteLoginRequest = 1;
	public final int renewLoginRequest = 2;
	public final int pickupRequest = 3;
	
	/**
	 * Raw lists. Each list is handed both to its controller and to the adapter of its ListView, so
	 * replacing one instance would split the two.
	 */
	public ArrayList bibInfoList, availableList, holdingList, itemList, itemOrderList;
	public ListView bibInfoListView, availableListView, holdingListView, itemListView;
	public BibDetailAdapter bibInfoListAdapter, availableListAdapter, holdingListAdapter, itemOrderListAdapter;
	public RecordAdapter itemListAdapter;
	public TabHost mainTabHost;
	public BibInfoController bibInfoListController, availableListController, bibHoldingListController, summaryListController;
	public BrowseLibrariesController orderController;
	public PatronController patronController;
	public ItemInfoController itemController, itemInfoController;
	public FavoriteFolderController addFavoriteController;
	public PatronHoldController patronHoldController;
	public PatronAccountController loginController;
	public BibRecord bibRecord;
	public ViewSwitcher mainSwitcher, bibInfoSwitcher, availableSwitcher, holdingSwitcher, itemSwitcher;
	public TextView publisherText, dateText;
	public RequestParams mainRequestParams;
	
	public ImageView coverImageView, largeCoverImageView;
	
	public TextView bibText;
	
	// pending favourite add / remove while the login check runs
	public Boolean addFavoritePending = false, removeFavoritePending = false, isProcessing = false; 
	
	public RelativeLayout holdingLayout, itemLayout;
	public TextView relatedTitle, notesTitle;
	public ProgressDialog loadingDialog;
	
	/**
	 * itemNo and branchAcceptCode are parts of the renew and pickup payloads. bibNo holds "-1"
	 * until onCreate sets it from the record's bib number.
	 */
	public String coverUrlTemplate = "", itemNo = "", bibNo = "-1", branchAcceptCode = ""; 
	public Calendar expectedDate;
	public Boolean canChangeReceive = false;
	/**
	 * One listener instance, attached to the action bar star button in onCreate.
	 */
	public final MultiActionClickListener favoriteClickListener = new MultiActionClickListener(0, this);
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
		this.setContentView(R.layout.detail_layout);
		this.setTitle(getResources().getString(R.string.book_view));
		addGoActionBar(android.R.drawable.btn_star_big_off, favoriteClickListener);
		
		Intent i = this.getIntent();
		// Precondition: the intent carries a BibRecord parcel under "dataVo". Its title, bibNumber
		// and coverId are all read later in onCreate.
		bibRecord = (BibRecord)i.getParcelableExtra("dataVo");
		
		progressBar = (ProgressBar) findViewById(R.id.coverLoader_progressBar);
		publisherText = (TextView) this.findViewById(R.id.bibPublication_textView);
		dateText = (TextView) this.findViewById(R.id.bibPubDate_textView);
		
		mainTabHost = (TabHost) this.findViewById(R.id.bibTab_tabHost);
		mainTabHost.setup();
		
        // Three tabs are added in order (availability, chosen book, chosen book 2) with contents
        // avail_layout, holding_tab and order_layout. Tab 0 is selected only after all three
        // exist.
        TabHost.TabSpec spec1 = mainTabHost.newTabSpec(getResources().getString(R.string.availability));
        spec1.setIndicator(getResources().getString(R.string.availability));
        spec1.setContent(R.id.avail_layout);
        mainTabHost.addTab(spec1);

        TabHost.TabSpec spec2 = mainTabHost.newTabSpec(getResources().getString(R.string.chosen_book));
        spec2.setIndicator(getResources().getString(R.string.chosen_book));
        spec2.setContent(R.id.holding_tab);
        mainTabHost.addTab(spec2);
        
        TabHost.TabSpec spec3 = mainTabHost.newTabSpec(getResources().getString(R.string.chosen_book2));
        spec3.setIndicator(getResources().getString(R.string.chosen_book2));
        spec3.setContent(R.id.order_layout);
        mainTabHost.addTab(spec3);
        
        mainTabHost.setCurrentTab(0);
        
		bibInfoSwitcher = (ViewSwitcher) findViewById(R.id.availableBibInfo_viewSwitcher);
		bibInfoListView = (ListView) findViewById(R.id.availableBibInfo_listView);
		// Each of the five lists gets its own ListTouchListener, numbered 0 to 4.
		bibInfoListView.setOnTouchListener(new ListTouchListener(0));
		availableSwitcher = (ViewSwitcher) findViewById(R.id.availableBibInfo_viewSwitcher2);
		availableListView = (ListView) findViewById(R.id.bib_available_listView);
		availableListView.setOnTouchListener(new ListTouchListener(1));
		holdingSwitcher = (ViewSwitcher) findViewById(R.id.availableBibInfo_viewSwitcher3);
		holdingListView = (ListView) findViewById(R.id.bib_holding_listView);
		holdingListView.setOnTouchListener(new ListTouchListener(2));
		
		TextView titleText = (TextView)this.findViewById(R.id.bibTitle_textView);
		titleText.setText(bibRecord.title);
		TextView bibNumberText = (TextView)findViewById(R.id.bibNumber_textView);
		bibNumberText.setText("Bib#" + String.valueOf(bibRecord.bibNumber));
		bibNo = String.valueOf(bibRecord.bibNumber);
		// The cover URL template is used at the end of onCreate by ItemFormatter.loadCover
		// together with the bib number and cover id.
		coverUrlTemplate = SoapClient.getCoverUrl(getApplicationContext());
		
		
		largeCoverImageView = (ImageView)findViewById(R.id.largeCover_imageView);
		mainSwitcher = (ViewSwitcher) findViewById(R.id.main_viewSwitcher);
		coverImageView = (ImageView)findViewById(R.id.bibCover_imageView);
		bibText = (TextView) findViewById(R.id.bibText_textView);
		
		holdingLayout = (RelativeLayout)findViewById(R.id.holding_layout);
		relatedTitle = (TextView) findViewById(R.id.relatedTitle_textView);
		
		orderSwitcher = (ViewSwitcher) findViewById(R.id.orderBibInfo_viewSwitcher);
		
		orderListView = (ListView) findViewById(R.id.order_listView);
		orderListView.setOnTouchListener(new ListTouchListener(3));
		
		itemLayout = (RelativeLayout)findViewById(R.id.item_layout);
		notesTitle = (TextView) findViewById(R.id.notesTitle_textView);
		itemSwitcher = (ViewSwitcher) findViewById(R.id.item_viewSwitcher);
		itemListView = (ListView) findViewById(R.id.item_listView);
		itemListView.setOnTouchListener(new ListTouchListener(4));
		
		// Each controller gets its own Handler(this). A Handler built without a looper uses the
		// current thread's looper, so replies reach handleMessage on the main thread that runs
		// onCreate.
		summaryListController = new BibInfoController(new ArrayList<>());
		summaryListController.setHandler(new Handler(this));
		
		bibInfoList = new ArrayList<>();
		bibInfoListController = new BibInfoController(bibInfoList);
        bibInfoListController.setHandler(new Handler(this));
        
        availableList = new ArrayList<>();
        availableListController = new BibInfoController(availableList);
        availableListController.setHandler(new Handler(this));
        
        holdingList = new ArrayList<>();
        bibHoldingListController = new BibInfoController(holdingList);
        bibHoldingListController.setHandler(new Handler(this));
        
        itemOrderList = new ArrayList<>();
        // The order controller is wired by hand: its result list, a dedicated HandlerThread and a
        // workerHandler on that thread's looper. The thread must be started before getLooper,
        // because an unstarted HandlerThread has no looper to return.
        orderController = new BrowseLibrariesController(2);
        orderController.sessionKey = "";
        orderController.browseResults = itemOrderList;
        HandlerThread orderThread = new HandlerThread("OrderItem Controller Thread");
        orderController.workerThread = orderThread;
        orderThread.start();
        orderController.workerHandler = new Handler(orderThread.getLooper());
        orderController.setHandler(new Handler(this));
        
        itemList = new ArrayList<>();
        itemController = new ItemInfoController(itemList, 0);
        itemController.setHandler(new Handler(this));
        
        itemInfoController = new ItemInfoController(new ArrayList<>(), 2);
        itemInfoController.setHandler(new Handler(this));
        
        addFavoriteController = new FavoriteFolderController(new ArrayList<>());
        addFavoriteController.setHandler(new Handler(this));
        
        patronHoldController = new PatronHoldController(new ArrayList<>());
        patronHoldController.setHandler(new Handler(this));
        
        loginController = new PatronAccountController(new ArrayList<>());
        loginController.setHandler(new Handler(this));
        
        patronController = new PatronController();
        patronController.setHandler(new Handler(this));
        
        bibInfoListAdapter = new BibDetailAdapter(this, bibInfoList);
		bibInfoListView.setAdapter(bibInfoListAdapter);
		
		availableListAdapter = new BibDetailAdapter(this, availableList);
		availableListView.setAdapter(availableListAdapter);
		
		// These three adapters use the layout-and-mode constructor and are given an inflater
		// directly from the system service.
		holdingListAdapter = new BibDetailAdapter(this, R.layout.bib_available_list_item, holdingList, 1);
		holdingListAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		holdingListView.setAdapter(holdingListAdapter);
		
		itemOrderListAdapter =  new BibDetailAdapter(this, R.layout.item_order_list_item, itemOrderList, 6);
		itemOrderListAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		orderListView.setAdapter(itemOrderListAdapter);
		
		itemListAdapter = new RecordAdapter(this, R.layout.item_list_item, itemList, 0);
		itemListAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		itemListAdapter.activity = this;
		itemListView.setAdapter(itemListAdapter);
		
		// mainRequestParams carries the bib number as a string payload. It is shared by the
		// initial loads and by the 221 reload, and the request builders copy its serviceUrl and
		// libraryCode.
		mainRequestParams = new RequestParams();
		mainRequestParams.serviceUrl = SoapClient.getServerUrl(this);
		mainRequestParams.libraryCode = SoapClient.getLibraryCode(this);
		mainRequestParams.payload = String.valueOf(bibRecord.bibNumber);
		
		// Each load follows the same order: flip the list's switcher with showNext, then send the
		// request. The codes are 109 to 113, with task 29 for the order list.
		bibInfoSwitcher.showNext();
		bibInfoListController.handleEvent(109, mainRequestParams);
		availableSwitcher.showNext();
		availableListController.handleEvent(110, mainRequestParams);
		holdingSwitcher.showNext();
		bibHoldingListController.handleEvent(111, mainRequestParams);
		orderSwitcher.showNext();
		// The order controller does not read RequestParams. Its service URL goes in sessionKey and
		// the bib number in lookupCode, and task 29 is posted to its own worker handler.
		orderController.sessionKey = mainRequestParams.serviceUrl;
		orderController.lookupCode = (String) mainRequestParams.payload;
		// A failed post is only logged, so the remaining loads in onCreate still run.
		try {
			orderController.workerHandler.post(new TaskRunnable(29, orderController));
		} catch (Exception e) {
			Log.e("Error Post Handler", "not user run");
		}
		itemSwitcher.showNext();
		itemController.handleEvent(112, mainRequestParams);
		mainSwitcher.showNext();
		summaryListController.handleEvent(113, mainRequestParams);
		// Only renewItem and the pickup branch of onActivityResult show this dialog; the 221 and
		// 223 branches of handleMessage dismiss it.
		loadingDialog = DialogFactory.createProgressDialog(this, R.drawable.app_logo, R.string.app_name, R.string.loading);
		// The patron request 152 reuses the same bib-number payload.
		patronController.handleEvent(152, mainRequestParams);
		
		String ticket = SoapClient.getSessionTicket(getApplicationContext());
		// logged in
		if (!ticket.isEmpty() && !ticket.equalsIgnoreCase("null")) {
			// Request 114 is sent only when the stored ticket is neither empty nor the text "null"
			// in any letter case. Its payload is [bib number, ticket].
			RequestParams reqParams = new RequestParams();
			reqParams.serviceUrl = mainRequestParams.serviceUrl;
			reqParams.libraryCode = mainRequestParams.libraryCode;
			reqParams.payload = new String[] {String.valueOf(bibRecord.bibNumber), ticket};
			itemInfoController.handleEvent(114, reqParams);
		}
		
		// The large cover is cleared first, then loadCover receives the target view and the
		// progress bar.
		largeCoverImageView.setImageBitmap(null);
		
		ItemFormatter.loadCover(bibRecord.bibNumber, bibRecord.coverId, coverUrlTemplate, largeCoverImageView, progressBar);
		// set active
		SoapClient.setAppActive(getApplicationContext(), true);	
	}
	
	@Override
	public final void onDestroy() {
	    super.onDestroy();
	    // Quitting each worker looper lets that thread's loop return when the activity goes away.
	    // loginController is stopped through shutdown, and patronHoldController exposes its thread
	    // as thread instead of workerThread.
	    bibInfoListController.workerThread.getLooper().quit();
	    availableListController.workerThread.getLooper().quit();
	    bibHoldingListController.workerThread.getLooper().quit();
	    loginController.shutdown();
	    patronHoldController.thread.getLooper().quit();
	    orderController.workerThread.getLooper().quit();
	    itemController.workerThread.getLooper().quit();
	    itemInfoController.workerThread.getLooper().quit();
	    addFavoriteController.workerThread.getLooper().quit();
	    summaryListController.workerThread.getLooper().quit();
	}	
	public ViewSwitcher orderSwitcher;
	public ProgressBar progressBar;
	public ListView orderListView;
	@Override
	public final boolean handleMessage(Message msg) {
		// Most replies just pick a BibDetailUpdater mode for runOnUiThread: 211→0, 213→1, 224→2,
		// 215→3, 217→4, 220→5, 226→6, 218→7, 256→8, 216→9, 209→10. Only 221 and 223 are handled
		// inline, and every path returns false.
		switch (msg.what) {
		case 211:
			runOnUiThread(new BibDetailUpdater(this, 0));
			break;
		case 213:
			runOnUiThread(new BibDetailUpdater(this, 1));
			break;
		case 215:
			runOnUiThread(new BibDetailUpdater(this, 3));
			break;
		case 217:
			runOnUiThread(new BibDetailUpdater(this, 4));
			break;
		case 220:
			runOnUiThread(new BibDetailUpdater(this, 5));
			break;
		case 216:
			runOnUiThread(new BibDetailUpdater(this, 9));
			break;
			// login check finished: continue the pending add, remove or renew
		case 223:
			// A pending add or remove keeps the dialog open, because addFavorite or removeFavorite goes
			// on from here.
			if (addFavoritePending == false && removeFavoritePending == false)
				loadingDialog.dismiss();
		    // When ticketValid is false, MemberLoginActivity is started, and its result comes back
		    // through onActivityResult under one of the two login request codes.
		    if (loginController.ticketValid == false) {
		    	// The request code picks what resumes after login: renewLoginRequest leads to
		    	// renewItem, and favoriteLoginRequest resumes the pending add or remove.
		    	if (addFavoritePending == false && removeFavoritePending == false)
		    		startActivityForResult(new Intent(this, MemberLoginActivity.class), renewLoginRequest); 
		    	else startActivityForResult(new Intent(this, MemberLoginActivity.class), favoriteLoginRequest);
		    } else { // login  success
		    	if (addFavoritePending == true) { 
		    	    addFavorite();
		    	} else if (removeFavoritePending == true) {  
		    	    removeFavorite();
		    	} else { // normal renew process
		    		// With no favourite pending, holdResult is shown as a message with every
		    		// double quote removed; for example, "\"Not renewable\"" is shown as Not
		    		// renewable.
		    		String renewResult = patronHoldController.holdResult.replace("\"", "");
		    		AlertDialog dialog;
					dialog = DialogFactory.createMessageDialog(this, R.string.app_name, R.drawable.app_logo, renewResult);
					dialog.show();
		    	} 
		    }
		    break;
		case 224:
			runOnUiThread(new BibDetailUpdater(this, 2));
			break;
		case 226:
			runOnUiThread(new BibDetailUpdater(this, 6));
			break;
		case 218:
			runOnUiThread(new BibDetailUpdater(this, 7));
			break;	
			// renew response arrived
		case 221:
			// A renew counts as done only when holdResult, with its quotes stripped, equals True
			// in any letter case; for example, "\"true\"" passes. The item list is then flipped,
			// reloaded with 112, and the dialog is closed.
			if (patronHoldController.holdResult.replace("\"", "").equalsIgnoreCase("True")) {
				itemSwitcher.showNext();
				itemController.handleEvent(112, mainRequestParams);
				loadingDialog.dismiss();
				
			} else {
				// Any other answer sends the stored ticket to loginController with command 120 and
				// leaves loadingDialog open. The 223 branch is the one that reads ticketValid and
				// closes it.
				String ticket = SoapClient.getSessionTicket(getApplicationContext());
				RequestParams reqParams = new RequestParams();
				reqParams.serviceUrl = mainRequestParams.serviceUrl;
				reqParams.libraryCode = mainRequestParams.libraryCode;
				reqParams.payload = ticket;
				loginController.handleCommand(120, reqParams);
			}
			break;
		case 209:
			runOnUiThread(new BibDetailUpdater(this, 10));
			break;
	    case 256:
	    	runOnUiThread(new BibDetailUpdater(this, 8));
	    	break;
		}
		return false;
	}
	

	/**
	 * Adds the record to the favourites (115) with [bib number, ticket, "1"]. addFavoritePending is set
	 * so a later login check or login result resumes the add.
	 */
	public final void addFavorite() {
		String ticket = SoapClient.getSessionTicket(getApplicationContext());
		RequestParams reqParams = new RequestParams();
		reqParams.serviceUrl = mainRequestParams.serviceUrl;
		reqParams.libraryCode = mainRequestParams.libraryCode;
		String[] params = new String[3];
		params[0] = String.valueOf(bibRecord.bibNumber);
		params[1] = ticket;
		params[2] = "1";
		reqParams.payload = params;
		addFavoritePending = true;
		// Request 115 goes through itemInfoController, the same controller that sent 114 from
		// onCreate.
		itemInfoController.handleEvent(115, reqParams);
	}
	
	/**
	 * Removes the record from the favourites (123) with the bib number and ticket. removeFavoritePending
	 * is set so a later login check or login result resumes the removal.
	 */
	public final void removeFavorite() {
		String ticket = SoapClient.getSessionTicket(getApplicationContext());		
		RequestParams reqParams = new RequestParams();
		reqParams.serviceUrl = mainRequestParams.serviceUrl;
		reqParams.libraryCode = mainRequestParams.libraryCode;
		// This is the same three-slot array as addFavorite, but only the bib number and ticket are
		// set before request 123.
		String params[] = new String[3];
		params[0] = String.valueOf(bibRecord.bibNumber);
		params[1] = ticket;
		reqParams.payload = params;
		removeFavoritePending = true;
		itemInfoController.handleEvent(123, reqParams);
	}
	
	/**
	 * Renews item itemNo with request 118 and payload [ticket, itemNo]. Both favourite flags are
	 * cleared first, so a later 223 reply takes the renew path. The loadingDialog shown here is
	 * dismissed only by the 221 or 223 branches.
	 */
	public final void renewItem() {
		addFavoritePending = removeFavoritePending = false;
		String ticket = SoapClient.getSessionTicket(getApplicationContext());
		RequestParams reqParams = new RequestParams();
		reqParams.serviceUrl = mainRequestParams.serviceUrl;
		reqParams.libraryCode = mainRequestParams.libraryCode;
		String[] param = new String[2];
		param[0] = ticket;
		param[1] = itemNo;
		reqParams.payload = param;
		loadingDialog.show();
		patronHoldController.handleRequest(118, reqParams);
	}
	
	/**
	 * Resumes work that waited on another activity. Request 1 with OK redoes the pending remove,
	 * or else the pending add, checking remove first. Request 2 with OK renews, and request 1
	 * without OK clears isProcessing and both flags. Request 3 with OK sends pickup request 153.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// add or remove the favourite after login
		if (requestCode == favoriteLoginRequest && resultCode==RESULT_OK) {
			if (removeFavoritePending == true) {
				removeFavorite();				
			} else if (addFavoritePending == true) {
				addFavorite();
			}
			// item renewing after login
		} else if (requestCode == renewLoginRequest && resultCode==RESULT_OK) {
			renewItem();
		} else if (requestCode == favoriteLoginRequest && resultCode != RESULT_OK) {
			isProcessing = false; addFavoritePending = false; removeFavoritePending = false;
		} else if (requestCode == pickupRequest && resultCode == RESULT_OK) {
			// pick up after branch dialog
			branchAcceptCode = (String)data.getExtras().get("branchAcceptCode");
			expectedDate = (Calendar)data.getExtras().get("expectedDate");
			addFavoritePending = false; removeFavoritePending = false;
			String ticket = SoapClient.getSessionTicket(getApplicationContext());
			RequestParams reqParams = new RequestParams();
			reqParams.serviceUrl = mainRequestParams.serviceUrl;
			reqParams.libraryCode = mainRequestParams.libraryCode;
			// The pickup payload order is [ticket, itemNo, bibNo, branchAcceptCode, expected
			// date].
			String[] param = new String[5];
			param[0] = ticket;
			param[1] = itemNo;
			param[2] = bibNo;
			param[3] = branchAcceptCode;
			// The expected date is sent as a two-digit day, a two-digit month and a four-digit
			// year separated by slashes, using the default time zone of SimpleDateFormat.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			param[4] = sdf.format(expectedDate.getTime());
			reqParams.payload = param;
			
			loadingDialog.show();
			patronHoldController.handleRequest(153, reqParams);
		}
	}
}
