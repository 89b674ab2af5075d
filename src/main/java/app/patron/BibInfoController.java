/*
 * Queues bibliographic lookups onto a private background thread. The constructor starts a
 * HandlerThread and binds workerHandler to its looper, so every BibTask posted here runs one at a
 * time on that thread and is handed this controller. Each handled code stores the request's
 * service URL in sessionKey and its payload in bibNumber, then posts BibTask with a mode from 0 to
 * 3. Codes 109, 110 and 111 also send an event straight away.
 */
package app.patron;

import app.controller.BaseController;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public final class BibInfoController extends BaseController
{
    public String sessionKey = "";
    public String bibNumber;
    /**
     * The constructor replaces this default with the caller's list, so this controller and the
     * caller share one list object.
     */
    public ArrayList resultList = new ArrayList();

    public final ArrayList typeIcons;
    public final HandlerThread workerThread;
    public final Handler workerHandler;
    public String materialTypeCode;

    public BibInfoController(final ArrayList resultList)
    {
        typeIcons = new ArrayList();
        materialTypeCode = "";

        this.resultList = resultList;

        // The thread is started before getLooper so the Handler is bound to a live looper.
        workerThread = new HandlerThread("BibInfo Controller Thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public final boolean handleEvent(final int taskId, final Object params)
    {
        switch (taskId)
        {
            case 109:
            {
                RequestParams requestParams = (RequestParams)params;

                this.sessionKey = requestParams.serviceUrl;
                this.bibNumber = (String)requestParams.payload;

                try
                {
                    workerHandler.post(new BibTask(this, 0));
                    // This runs on the caller's thread right after posting, so 208 can reach
                    // listeners before BibTask has run; a failed post skips it.
                    notifyEvent(208, null);
                }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            case 110:
            {
                RequestParams requestParams = (RequestParams)params;

                this.sessionKey = requestParams.serviceUrl;
                this.bibNumber = (String)requestParams.payload;

                try
                {
                    workerHandler.post(new BibTask(this, 1));
                    notifyEvent(210, null);
                }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            case 111:
            {
                RequestParams requestParams = (RequestParams)params;

                this.sessionKey = requestParams.serviceUrl;
                this.bibNumber = (String)requestParams.payload;

                try
                {
                    workerHandler.post(new BibTask(this, 2));
                    notifyEvent(212, null);
                }
                catch (Exception e)
                { Log.e("Error Post Handler", "not user run"); }
            }
            break;
            // Code 113 posts mode 3 without sending any immediate event.
            case 113:
            {
                RequestParams requestParams = (RequestParams) params;
                this.sessionKey = requestParams.serviceUrl;
                this.bibNumber = (String) requestParams.payload;
                try
                {
                    workerHandler.post(new BibTask(this, 3));
                } catch (Exception e)
                {
                    Log.e("Error Post Handler", "not user run");
                }
                break;
            }
        }
        // Returns true for every code, including ones not handled.
        return true;
    }
}
