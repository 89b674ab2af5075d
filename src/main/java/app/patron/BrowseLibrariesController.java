/*
 * Dispatches requests to background tasks according to a variant fixed at construction, not by the
 * request code alone. Variants 1 and 4 pick a task by request code, while 3, 5 and any other
 * variant post a PatronTask for every code. Handlers copy request values into the public
 * sessionKey and lookupCode fields before posting a task that is handed this controller;
 * BrowseLibrariesTask reads lookupCode and writes its result back into browseResults or
 * sessionKey. Only the two-argument constructor creates the worker thread, so with the
 * one-argument form workerHandler stays null and each post fails inside its try and is only
 * logged.
 */
package app.patron;

import app.controller.BaseController;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public final class BrowseLibrariesController extends BaseController
{
    /**
     * Selects the dispatch table in handleEvent and the thread name in the two-argument
     * constructor; being final, it cannot change later.
     */
    public final int variant;

    public ArrayList browseResults;
    public String lookupCode;

    public HandlerThread workerThread;
    public Handler workerHandler;
    public String sessionKey;

    /**
     * Leaves browseResults, lookupCode, sessionKey and both worker fields null.
     */
    public BrowseLibrariesController(final int variant)
    {
        super();
        this.variant = variant;
    }

    public BrowseLibrariesController(final ArrayList browseResults, final int variant)
    {
        super();
        this.variant = variant;
        switch (this.variant)
        {
            // Variant 4 also starts sessionKey at the empty string; every other variant leaves it
            // null until a request or task sets it.
            case 4:
                sessionKey = "";
                lookupCode = "";
                this.browseResults = browseResults;
                // The thread is started before getLooper so the Handler binds to a running looper.
                workerThread = new HandlerThread("Patron Look up Controller Thread");
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper());
                break;
            default:
                lookupCode = "";
                this.browseResults = browseResults;

                workerThread = new HandlerThread("Browse Libraries Controller Thread");
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper());
                break;
        }
    }

    @Override
    public boolean handleEvent(final int n, final Object o)
    {
        // Copied once into a local; after the one-argument constructor it is null, so each post
        // below throws a NullPointerException that the surrounding catch logs.
        final Handler workerHandler = this.workerHandler;
        switch (variant)
        {
            case 1:
                switch (n)
                {
                    default:
                        break;
                    // The cast and getClass call throw before any work if o is null or not a
                    // RequestParams.
                    case 103:
                        ((RequestParams) o).getClass();
                        // The lookup code comes from the "SERVER_MAIN" entry, not from payload.
                        lookupCode = (String) ((RequestParams) o).get("SERVER_MAIN");
                        // Event 202 is sent only when the post succeeds; the break inside the try
                        // leaves the switch without reaching the catch.
                        try {
                            workerHandler.post((Runnable) new BrowseLibrariesTask(this, 1));
                            notifyEvent(202, null);
                            break;
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                    // Posts the type 0 task, which stores a cover image URL template in sessionKey
                    // and sends 205 itself; the request is checked by the cast but none of its
                    // values are read.
                    case 105:
                        ((RequestParams) o).getClass();
                        try {
                            workerHandler.post((Runnable) new BrowseLibrariesTask(this, 0));
                        } catch (Exception ex3) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                        break;
                }
                break;
            // Variant 5 ignores the request code: any code, for example 999, still posts
            // PatronTask type 2.
            case 5:
                sessionKey = ((RequestParams) o).serviceUrl;
                lookupCode = (String) ((RequestParams) o).payload;
                try {
                    workerHandler.post((Runnable) new PatronTask(2, this));
                } catch (Exception ex3) {
                    Log.e("Error Post Handler", "not user run");
                }
                break;
            case 4:
                switch (n)
                {
                    default:
                        break;
                    // Code 129 is the only department request that also sets lookupCode, from the
                    // FacCode entry.
                    case 129:
                        sessionKey = ((RequestParams) o).serviceUrl;
                        String xmlData = (String) ((RequestParams) o).payload;
                        lookupCode = (String) ((RequestParams) o).get("FacCode");
                        try {
                            workerHandler.post((Runnable) new PatronDepartmentTask(this, 2));
                        } catch (Exception ex3) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                    // Codes 128 and 126 only refresh sessionKey before posting department task
                    // types 1 and 0; the payload is cast to String, so a non-String payload throws
                    // to the caller.
                    case 128:
                        sessionKey = ((RequestParams) o).serviceUrl;
                        String xMarc = (String) ((RequestParams) o).payload;
                        try {
                            workerHandler.post((Runnable) new PatronDepartmentTask(this, 1));
                        } catch (Exception ex3) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                    case 126:
                        sessionKey = ((RequestParams) o).serviceUrl;
                        String str = (String) ((RequestParams) o).payload;
                        try {
                            workerHandler.post((Runnable) new PatronDepartmentTask(this, 0));
                        } catch (Exception ex4) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                }
                break;
            // Variant 3 behaves like 5 but posts PatronTask type 1.
            case 3:
                sessionKey = ((RequestParams) o).serviceUrl;
                lookupCode = (String) ((RequestParams) o).payload;
                try {
                    workerHandler.post((Runnable) new PatronTask(1, this));
                } catch (Exception ex3) {
                    Log.e("Error Post Handler", "not user run");
                }
                break;
            // Every other variant, including 0 and 2, posts PatronTask type 3 for any code.
            default:
                sessionKey = ((RequestParams) o).serviceUrl;
                lookupCode = (String) ((RequestParams) o).payload;
                try {
                    workerHandler.post((Runnable) new PatronTask(3, this));
                } catch (Exception ex3) {
                    Log.e("Error Post Handler", "not user run");
                }
                break;
        }
        // Returns false on every path.
        return false;
    }
}
