/*
 * Queues favourite-folder requests onto its own background thread. The constructor starts a
 * HandlerThread and binds workerHandler to it, so FavoriteFolderTask jobs run one after another on
 * that thread. Each handled code stores the request's service URL, library code and ticket, plus a
 * folder name or number where needed, then posts a task whose type picks the job: 117 loads the
 * folder list, 139 adds a folder, 140 deletes one and 248 empties one. Tasks read those fields
 * back from this controller and write folderList and addSucceeded.
 */
package app.patron;

import app.controller.BaseController;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public final class FavoriteFolderController extends BaseController
{
    /**
     * Shared with the caller; the load task clears and refills this same list under its lock.
     */
    public final ArrayList folderList;
    public String serverUrl = "";
    public String libraryCode = "";
    public String ticket;
    public String folderName;
    /**
     * Read by the delete and empty jobs.
     */
    public String folderNumber;

    public final HandlerThread workerThread;
    public final Handler workerHandler;
    /**
     * Set to false when an add starts and to the parsed server reply when the add finishes.
     */
    public Boolean addSucceeded = false;

    public FavoriteFolderController(final ArrayList folderList)
    {
        this.folderList = folderList;

        workerThread = new HandlerThread("FavoriteFolder Controller Thread");
        workerThread.start();
        // The thread is started before getLooper so the Handler binds to a running looper.
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public final boolean handleEvent(final int requestCode, final Object params)
    {
        final Handler workerHandler = this.workerHandler;

        switch (requestCode)
        {
            case 117:
            {
                final RequestParams requestParams = (RequestParams)params;
                // Every request overwrites serverUrl, libraryCode and ticket (from payload).
                // folderName and folderNumber change only in the requests that need them
                // and otherwise keep earlier values.
                serverUrl = requestParams.serviceUrl;
                libraryCode = requestParams.libraryCode;
                ticket = (String)requestParams.payload;

                // Tasks read the fields when they run, not when posted, so a later request handled
                // before this task starts replaces the values it will use; a post failure is only
                // logged.
                try
                { workerHandler.post(new FavoriteFolderTask(this, 0)); }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            case 139:
            {
                RequestParams requestParams = (RequestParams)params;
                serverUrl = requestParams.serviceUrl;
                libraryCode = requestParams.libraryCode;
                ticket = (String)requestParams.payload;
                folderName = (String)requestParams.get("FolderName");

                try
                { workerHandler.post(new FavoriteFolderTask(this, 1)); }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            case 140:
            {
                final RequestParams requestParams = (RequestParams)params;
                serverUrl = requestParams.serviceUrl;
                libraryCode = requestParams.libraryCode;
                ticket = (String)requestParams.payload;
                // Codes 140 and 248 read the same FolderNo entry and differ only in task type, 2
                // for delete and 3 for empty.
                folderNumber = (String)requestParams.get("FolderNo");

                try
                { workerHandler.post(new FavoriteFolderTask(this, 2)); }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            case 248:
            {
                final RequestParams requestParams = (RequestParams)params;
                serverUrl = requestParams.serviceUrl;
                libraryCode = requestParams.libraryCode;
                ticket = (String)requestParams.payload;
                folderNumber = (String)requestParams.get("FolderNo");

                try
                { workerHandler.post(new FavoriteFolderTask(this, 3)); }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
        }

        // Returns false for every code.
        return false;
    }
}
