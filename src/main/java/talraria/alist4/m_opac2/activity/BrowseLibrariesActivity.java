/*
 * Lists libraries to choose from, loaded by a BrowseLibrariesController whose replies come back to
 * handleMessage. If a BROWSE_LIBRARY value is stored, onCreate splits it into server and library,
 * saves them as the server config and sends request 105. Otherwise it sends request 103 to the
 * stored main server address, falling back to a fixed default host when none is stored. Replies
 * 203 and 205 run BrowseLibrariesTask modes 0 and 1 on the UI thread.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.listeners.BrowseLibrariesTask;

import adapters.LibraryAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import app.patron.BrowseLibrariesController;

import java.util.ArrayList;

import requests.RequestParams;

import app.libraries.LibraryListService;

import util.SoapClient;

public class BrowseLibrariesActivity extends BaseActivity implements Handler.Callback {

	public ArrayList libraries;
	public ListView libraryList;
	public BrowseLibrariesController browseController;
	public LibraryAdapter libraryAdapter;
	public ViewSwitcher listSwitcher;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
		setContentLayout(R.layout.browse_library_layout);
		this.setTitle(getResources().getString(R.string.browse_libraries));
		
		libraries = new ArrayList<>();
		browseController = new BrowseLibrariesController(libraries, 1);
		browseController.setHandler(new Handler(this));
		libraryAdapter = new LibraryAdapter(this, libraries);

		libraryList = (ListView) findViewById(R.id.location_listView);
		libraryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		libraryList.setAdapter(libraryAdapter);
		
		listSwitcher = (ViewSwitcher)findViewById(R.id.templateLoader_viewSwitcher); 
		
		String libraryString = LibraryListService.getStoredValue(this, "BROWSE_LIBRARY");
		// a stored library ("server:library"): load its library list
		if (!(libraryString.equalsIgnoreCase("")) && (libraryString.isEmpty()==false)) {
			// The value is split at its first colon; for example, "host:lib1" gives server "host"
			// and library "lib1". Precondition: the value contains a colon, or substring fails.
			int sep = libraryString.indexOf(":");
			String serverUrl = libraryString.substring(0, sep);
			String libName = libraryString.substring(sep+1);
			SoapClient.setServerConfig(this, serverUrl, libName);
			// get lib list
			RequestParams browseParams = new RequestParams();
			// Here libraryCode carries the main server, and payload carries the library code that
			// was just stored.
			browseParams.libraryCode = SoapClient.getMainServer(this);
			browseParams.payload = SoapClient.getLibraryCode(this);
			
			browseController.handleEvent(105, browseParams);
		} else {
			String mainServerUrl = LibraryListService.getStoredValue(this, "MAIN_SERVER_SERVICE");
			if (mainServerUrl.equalsIgnoreCase("") || mainServerUrl.isEmpty()) {
				mainServerUrl = "opac.library.example";
			}
			// no library stored: query the main server
			RequestParams browseParams = new RequestParams();
			browseParams.libraryCode = "";
			browseParams.payload = "";
			// The main server address travels as a named parameter, "SERVER_MAIN", with an empty
			// library code and payload.
			browseParams.addParam(mainServerUrl, "SERVER_MAIN");
			browseController.handleEvent(103, browseParams);
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 203:
			runOnUiThread(new BrowseLibrariesTask(this, 0));
			break;
		case 205:
			runOnUiThread(new BrowseLibrariesTask(this, 1));
			break;
		}
		return false;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Quitting the controller's looper lets its worker thread end with the activity.
		this.browseController.workerThread.getLooper().quit();
		
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
