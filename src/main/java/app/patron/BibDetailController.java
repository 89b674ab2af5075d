/*
 * Routes two request codes to background work: each stores the request's service URL and payload
 * string on this controller and posts a task that is handed this controller to workerHandler.
 * Nothing here creates workerThread or workerHandler, so they have to be assigned from outside
 * before handleEvent runs.
 */
package app.patron;

import app.controller.BaseController;
import requests.RequestParams;
import app.task.DispatchTask;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public final class BibDetailController extends BaseController
{
    public HandlerThread workerThread;
    public Handler workerHandler;
    public String serviceUrl;
    public String patronId;
    public ArrayList results;
    public CharSequence displayText;

    @Override
    public boolean handleEvent(final int taskId, final Object params)
    {
        final Handler workerHandler2 = this.workerHandler;
        switch (taskId)
        {
            case 133:
            {
                final RequestParams requestParams = (RequestParams)params;
                // serviceUrl and patronId are overwritten on each request before the task is
                // posted.
                this.serviceUrl = requestParams.serviceUrl;
                this.patronId = (String)requestParams.payload;

                // A post failure, including one caused by a null workerHandler, is only logged;
                // the request is dropped and no event is sent.
                try
                { workerHandler2.post(new PatronTask(0, this)); }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }

            }
            break;
            case 134:
            {
                final RequestParams requestParams = (RequestParams) params;
                this.serviceUrl = requestParams.serviceUrl;
                this.patronId = (String) requestParams.payload;
                // These casts run outside the try, so a non-String itemNo or a non-ArrayList
                // itemNoList throws ClassCastException to the caller before anything is posted.
                final String itemNo = (String) requestParams.get("itemNo");
                final ArrayList aListItem = (ArrayList) requestParams.get("itemNoList");

                try {
                    workerHandler2.post(new DispatchTask(this, aListItem, 17, false));
                } catch (Exception e) {
                    Log.e("Error Post Handler", "not user run");
                }
            }
            break;
        }
        // Returns false for every code, handled or not.
        return false;
    }
}
