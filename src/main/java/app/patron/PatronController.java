package app.patron;

import app.controller.BaseController;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.Serializable;

/**
 * Every event id is handled the same way, by posting PatronTask type 4.
 */
public final class PatronController extends BaseController
{
    public String serviceUrl;
    public Serializable result;

    public Handler workerHandler;

    public PatronController()
    {
        serviceUrl = "";
        result = Boolean.FALSE;

        final HandlerThread workerThread = new HandlerThread("Patron Controller Thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public boolean handleEvent(final int requestCode, final Object params)
    {
        final RequestParams requestParams = (RequestParams)params;
        // serviceUrl is overwritten before the task runs, so the task sees the most recent request.
        serviceUrl = requestParams.serviceUrl;
        final String xmlData = (String)requestParams.payload;

        try
        { workerHandler.post(new PatronTask(4, this)); }
        catch (Exception e)
        { Log.e("Error Post Handler", "not user run"); }

        return true;
    }

    /**
     * This constructor starts no worker thread and leaves serviceUrl and result null.
     */
    public PatronController(final int n)
    {
    }
}
