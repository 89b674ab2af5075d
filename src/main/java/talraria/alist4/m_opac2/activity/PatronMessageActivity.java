/*
 * Shows the patron's message board. onCreate sends command 120 to the PatronAccountController.
 * When reply 223 arrives, the message list is requested with event 131 if requester.ticketValid is
 * true. Otherwise the login screen is started and the switcher steps back. A successful login
 * returns through onActivityResult, which stores the new session ticket in the request and asks
 * for the messages again. Reply 234 runs TaskRunnable 15 on the UI thread.
 */
package talraria.alist4.m_opac2.activity;

import app.task.TaskRunnable;

import app.listeners.MultiActionClickListener;

import adapters.BibDetailAdapter;

import util.SoapClient;

import requests.RequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import talraria.alist4.m_opac2.R;

import app.patron.BrowseLibrariesController;
import app.patron.PatronAccountController;

import java.util.ArrayList;

public class PatronMessageActivity extends BaseActivity implements Handler.Callback
{
   public ViewSwitcher switcher;
   public ListView messageList;
   public BibDetailAdapter messageAdapter;
   public PatronAccountController requester;
   public BrowseLibrariesController messageLoader;
   public ArrayList messages;
   public RequestParams request;
   /**
    * Request code for the login screen. onActivityResult matches it together with RESULT_OK.
    */
   public final int loginRequestCode = 1;

   
   @Override
   public final void onActivityResult (int requestCode,
                                 int resultCode,
                                 Intent data)
   {
   	if ( (requestCode == loginRequestCode)&&
   	     (resultCode == RESULT_OK) ) 
      {
         //The patron must be logged in just now.
         String sessionKey = SoapClient.getSessionTicket
                                       (getApplicationContext ( ));
         request.payload = sessionKey;
         switcher.showNext ( );
         messageLoader.handleEvent (131,
                                    request);
      }
   }
   
   @Override
   public final void onCreate (Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.patron_message_page);
      applyTransitionAnimation();
      configureActionBar(getResources().getString(R.string.message_board));
      setLeftText("Back", backListener);
      switcher = (ViewSwitcher) findViewById(R.id.message_switcher);
      messageList = (ListView) findViewById(R.id.message_list);
      messageList.setSelected(false);
      messageList.setDividerHeight(0);
      final View emptyView = findViewById(R.id.empty_info);
      messageList.setEmptyView(emptyView);
//  Init adapters
      messages = new ArrayList();
      // The message loader is wired by hand. Its result list, lookup code, worker thread and
      // worker handler are all set here before any event is posted.
      messageLoader = new BrowseLibrariesController(5);
      messageLoader.lookupCode = "";
      messageLoader.browseResults = messages;
      HandlerThread thread = new HandlerThread("Patron Message Controller Thread");
      messageLoader.workerThread = thread;
      // The thread must be started before getLooper is called, because HandlerThread.getLooper
      // returns null for a thread that has not started.
      thread.start();
      messageLoader.workerHandler = new Handler(thread.getLooper());
      // Replies go to a Handler built on the main thread, so handleMessage runs there.
      messageLoader.setHandler(new Handler (this));
      LayoutInflater layoutInflater = (LayoutInflater)
                                      getSystemService
                                      (LAYOUT_INFLATER_SERVICE);
      messageAdapter = new BibDetailAdapter 
                       (this, 
                        R.layout.message_item, 
                        messages,
                        8);
      messageAdapter.inflater = layoutInflater;     
      requester = new PatronAccountController (new ArrayList());
      requester.setHandler(new Handler (this));

      messageList.setAdapter(messageAdapter);

      request = new RequestParams ();
      request.libraryCode = SoapClient.getLibraryCode(this);
      request.serviceUrl = SoapClient.getServerUrl
                         (getApplicationContext ( )); 
      String sessionKey = SoapClient.getSessionTicket
                          (getApplicationContext ( )); 
      request.payload = sessionKey;
      // The switcher is advanced before the session command. handleMessage steps it back if a
      // login is needed.
      switcher.showNext ( ); 
      requester.handleCommand(120,
                              request);         
      hideRightIcon();
   }
   
   @Override
   public final void onDestroy ( ) 
   {
      super.onDestroy ( );
      requester.shutdown ( );
      // Quits the worker looper created in onCreate so that the HandlerThread can end.
      messageLoader.workerThread.getLooper().quit();
   }
   
   @Override
   public final boolean handleMessage (Message message)
   {
      switch (message.what)
      {
         case 234:
         	runOnUiThread ( new TaskRunnable 
                            (15,
                             this) );
            break;
         case 223:
         	// The request still holds the ticket set in onCreate, so it is reused unchanged.
         	if ( requester.ticketValid )
            {
               messageLoader.handleEvent(131,
                                         request);         
            }
            else
            {
               //The patron must be logged in just now.
               Intent intent = new Intent (PatronMessageActivity.this,
                                           MemberLoginActivity.class);
               // FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity in the task forward and
               // finishes the activities above it. The result comes back with loginRequestCode.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivityForResult (intent, loginRequestCode);
               switcher.showPrevious ( ); 
            }
            break;
         default:
            break;            
      }
      // Returning false lets the Handler's own handleMessage run after this callback.
      return false;
   }
   
   /**
    * Field initializers run when the activity is constructed, before onCreate. So backListener is
    * ready for setLeftText even though it is declared last.
    */
   public final MultiActionClickListener backListener = 
                new MultiActionClickListener (4,this); 
}
