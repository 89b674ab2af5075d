/*
 * Lists the choices for one search filter, named by the CODE extra, and loads them from the web
 * service on a worker thread. onCreate titles the screen by CODE, creates a BibDetailController
 * whose results list is the same ArrayList the SelectionAdapter shows, and starts the controller's
 * HandlerThread. It then gives the controller the server URL, CODE and CON_VALUE, posts task 28 to
 * the worker and sends message 202. When message 203 comes back, handleMessage runs task 13 on the
 * UI thread, and onDestroy quits the worker's looper.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.task.TaskRunnable;

import util.SoapClient;

import adapters.SelectionAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import app.patron.BibDetailController;

import java.util.ArrayList;

public class LimitTypeActivity
  extends BaseActivity
  implements Handler.Callback
{
  public SelectionAdapter adapter;
  public ArrayList items;
  public ViewSwitcher viewSwitcher;
  public ListView listView;
  public BibDetailController controller;


  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.applyTransitionAnimation();
    this.setContentLayout(R.layout.activity_limit_type);
    String limitTag = this.getIntent().getStringExtra("CODE");
    // A CODE that matches none of these gives an empty title.
    this.configureActionBar(
        (limitTag.equalsIgnoreCase("MTYPE")) ? this.getString(R.string.inp_material) :
      (limitTag.equalsIgnoreCase("COUNTRY")) ? this.getString(R.string.inp_country) :
      (limitTag.equalsIgnoreCase("LANG")) ? this.getString(R.string.inp_language) :
      (limitTag.equalsIgnoreCase("LIB")) ? this.getString(R.string.inp_library) :
      (limitTag.equalsIgnoreCase("LOCATION")) ? this.getString(R.string.inp_room) :
      (limitTag.equalsIgnoreCase("NATURE")) ? this.getString(R.string.inp_nature) :
      (limitTag.equalsIgnoreCase("YEAR")) ? this.getString(R.string.inp_year) :
      (limitTag.equalsIgnoreCase("COLLECTION")) ? this.getString(R.string.inp_collection) :
      ""
    );
    // Clears the right-hand action, since this screen sets no listener for it.
    this.setRightText("", null);

    this.items = new ArrayList();

    // create [BibDetailController] object with its own worker thread
    BibDetailController detailController = new BibDetailController();
    detailController.serviceUrl = "";
    detailController.patronId = "";
    detailController.displayText = "";
    // Sharing this list lets the worker fill the same entries that the adapter shows.
    detailController.results = this.items;
    HandlerThread workerThread = new HandlerThread("Limit Collection Controller Thread");
    detailController.workerThread = workerThread;
    workerThread.start();
    detailController.workerHandler = new Handler(workerThread.getLooper());
    this.controller = detailController;
    // Replies from the controller come back through this handler to handleMessage on the thread
    // that created it.
    Handler	handle = new Handler(this);
    this.controller.setCallback(handle);

    this.adapter = new SelectionAdapter(this, R.layout.layout_typelistitem, this.items, 1);
    this.adapter.data = "";
    this.adapter.inflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));

    this.adapter.activity = this;
    // The adapter's data was just set to empty, so this takes the VALUE extra, the caller's
    // current choice for this filter.
    this.adapter.data = (((String)this.adapter.data).isEmpty() ? 
    this.getIntent().getStringExtra("VALUE") : 
    (String)this.adapter.data);
    this.listView = ((ListView)findViewById(R.id.lstLimitType));
    this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    this.listView.setAdapter(this.adapter);

    this.viewSwitcher = ((ViewSwitcher)findViewById(R.id.vwsDetail));


    String serverUrl = SoapClient.getServerUrl(this);

    // > fill encoded query information
    String[] parameters = {
      this.getIntent().getStringExtra("CODE"),
      this.getIntent().getStringExtra("CON_VALUE")
    };


    // serviceUrl gets the server URL, patronId the CODE extra and displayText the CON_VALUE extra.
    this.controller.serviceUrl = serverUrl;
    this.controller.patronId = parameters[0];
    this.controller.displayText = parameters[1];
    // The controller's fields are all assigned before the task is posted to the worker thread.
    try {
      this.controller.workerHandler
          .post(new TaskRunnable(28, this.controller));
      this.controller.sendMessage(202, null);
    }
    catch (Exception errException) {
      Log.e("Error call web service", "Error");
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    this.controller.workerThread.getLooper().quit();
  }

  @Override
  public final boolean handleMessage(Message message)
  {
    // > show work complete: received data from web service thread
    if (message.what == 203)	{
      this.runOnUiThread(new TaskRunnable(13, this));
    }

    // Returning false lets the Handler's own handleMessage see the message as well.
    return false;
  }
}
