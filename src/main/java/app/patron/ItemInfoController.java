/*
 * Routes item, circulation-history and favourite requests to background tasks, with the table
 * chosen by a variant fixed at construction: variant 0 posts ItemInfoTask, 1 posts
 * PatronHistoryTask and any other value posts FavoriteTask. Each handler copies the request's
 * service URL and identifiers into public fields and posts a task that is handed this controller;
 * ItemInfoTask also writes its results into resultList, folderNumber and the three state fields.
 * Only the two-argument constructor starts a worker thread; the no-argument one selects variant 1
 * with workerHandler null, so its posts fail inside their try and are only logged.
 */
package app.patron;

import app.controller.BaseController;
import requests.RequestParams;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public final class ItemInfoController extends BaseController {
    /**
     * Selects the request table in handleEvent: 0, 1, or anything else; variant 2 also gets
     * Boolean false defaults for the three state fields.
     */
    public final int variant;

    public String serverUrl;
    public String bibNumber;
    /**
     * Holds an item number or barcode, or after code 141 or 148 the start_year entry.
     */
    public String itemNumber;
    /**
     * Holds a folder number for favourite requests, the end_year entry after 141 or 148, and the
     * first barcode match's lookupTitle after ItemInfoTask type 1.
     */
    public String folderNumber;
    public ArrayList resultList;
    public HandlerThread workerThread;
    public Handler workerHandler;
    /**
     * Declared as Object because the type varies: variant 2 starts these at Boolean false, code
     * 150 puts a String in checkInState, and ItemInfoTask type 1 replaces all three with strings.
     */
    public Object checkInState;
    public Object renewState;
    public Object holdState;

    /**
     * Variant 1 without a worker thread; workerHandler, resultList and serverUrl stay null.
     */
    public ItemInfoController() {
        super();
        this.variant = 1;
    }

    @Override
    public final boolean handleEvent(int n, Object o) {
        Handler workerHandler = this.workerHandler;
        switch (this.variant) {
            case 0:
                switch (n) {
                    // The payload is the barcode that ItemInfoTask type 1 looks up; on a
                    // successful post the method returns at once, and the task later sends 260.
                    case 259: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        this.itemNumber = (String) requestParams.payload;
                        try {
                            workerHandler.post((Runnable) new ItemInfoTask(this, 1));
                            return false;
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                    }
                    // Event 214 is sent right after a successful post, before the item list is
                    // filled; ItemInfoTask sends 215 once resultList holds the bib's items.
                    case 112:
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        this.bibNumber = (String) requestParams.payload;
                        try {
                            workerHandler.post((Runnable) new ItemInfoTask(this, 0));
                            this.notifyEvent(214, null);
                            return false;
                        } catch (Exception ex3) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                }
                break;
            case 1:
                switch (n) {
                    default:
                        // Codes other than 141 fall into this nested switch, which handles 147 to
                        // 150; any other code does nothing.
                        switch (n) {
                            default: {
                                break;
                            }
                            case 150: {
                                final RequestParams requestParams = (RequestParams) o;
                                this.serverUrl = requestParams.serviceUrl;
                                this.bibNumber = (String) requestParams.payload;
                                // CheckInNo is cast to String outside the try, so a non-String
                                // value throws ClassCastException to the caller.
                                this.checkInState = (String) requestParams.get("CheckInNo");
                                try {
                                    workerHandler.post((Runnable) new PatronHistoryTask(this, 4));
                                    break;
                                } catch (Exception ex) {
                                    Log.e("Error Post Handler", "not user run");
                                    break;
                                }
                            }
                            case 149: {
                                final RequestParams requestParams = (RequestParams) o;
                                this.serverUrl = requestParams.serviceUrl;
                                this.bibNumber = (String) requestParams.payload;
                                try {
                                    workerHandler.post((Runnable) new PatronHistoryTask(this, 3));
                                    break;
                                } catch (Exception ex) {
                                    Log.e("Error Post Handler", "not user run");
                                    break;
                                }
                            }
                            case 148: {
                                final RequestParams requestParams = (RequestParams) o;
                                this.serverUrl = requestParams.serviceUrl;
                                this.bibNumber = (String) requestParams.payload;
                                // start_year and end_year land in itemNumber and folderNumber, so
                                // after a 148 or 141 request these fields hold year values rather
                                // than item or folder numbers.
                                this.itemNumber = (String) requestParams.get("start_year");
                                this.folderNumber = (String) requestParams.get("end_year");
                                try {
                                    workerHandler.post((Runnable) new PatronHistoryTask(this, 2));
                                    break;
                                } catch (Exception ex) {
                                    Log.e("Error Post Handler", "not user run");
                                    break;
                                }
                            }
                            case 147: {
                                final RequestParams requestParams = (RequestParams) o;
                                this.serverUrl = requestParams.serviceUrl;
                                this.bibNumber = (String) requestParams.payload;
                                try {
                                    workerHandler.post((Runnable) new PatronHistoryTask(this, 1));
                                    break;
                                } catch (Exception ex) {
                                    Log.e("Error Post Handler", "not user run");
                                    break;
                                }
                            }
                        }
                        break;
                    // Same field mapping as 148 but with history task type 0, and the method
                    // returns as soon as the post succeeds.
                    case 141: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        this.bibNumber = (String) requestParams.payload;
                        this.itemNumber = (String) requestParams.get("start_year");
                        this.folderNumber = (String) requestParams.get("end_year");
                        try {
                            workerHandler.post((Runnable) new PatronHistoryTask(this, 0));
                            return false;
                        } catch (Exception ex2) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                    }
                }
                break;
            // Any variant other than 0 and 1, including 2, uses the favourite table.
            default:
                switch (n) {
                    default: {
                        break;
                    }
                    // payload must be a String[] with at least two elements. Otherwise
                    // ClassCastException or ArrayIndexOutOfBoundsException is thrown outside the
                    // try and reaches the caller.
                    case 123: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        final String[] values = (String[]) requestParams.payload;
                        this.bibNumber = values[0];
                        this.itemNumber = values[1];
                        try {
                            workerHandler.post((Runnable) new FavoriteTask(this, 2));
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                    }
                    // Here payload is a single item number, and BibNo and FolderNo come from named
                    // entries.
                    case 138: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        this.itemNumber = (String) requestParams.payload;
                        this.bibNumber = (String) requestParams.get("BibNo");
                        this.folderNumber = (String) requestParams.get("FolderNo");
                        try {
                            workerHandler.post((Runnable) new FavoriteTask(this, 4));
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                        }
                        break;
                    }
                    // Same payload layout as 123, but posts favourite task type 1.
                    case 114: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        final String[] values = (String[]) requestParams.payload;
                        this.bibNumber = values[0];
                        this.itemNumber = values[1];
                        try {
                            workerHandler.post((Runnable) new FavoriteTask(this, 1));
                            break;
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                    }
                    // This payload needs a third element, the folder number; fewer than three
                    // throws ArrayIndexOutOfBoundsException outside the try.
                    case 115: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        final String[] values = (String[]) requestParams.payload;
                        this.bibNumber = values[0];
                        this.itemNumber = values[1];
                        this.folderNumber = values[2];
                        try {
                            workerHandler.post((Runnable) new FavoriteTask(this, 3));
                            break;
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                    }
                    // The folder comes from the folderID entry, a different key from the FolderNo
                    // entry used by 138.
                    case 116: {
                        final RequestParams requestParams = (RequestParams) o;
                        this.serverUrl = requestParams.serviceUrl;
                        this.itemNumber = (String) requestParams.payload;
                        this.folderNumber = (String) requestParams.get("folderID");
                        try {
                            workerHandler.post((Runnable) new FavoriteTask(this, 0));
                            break;
                        } catch (Exception ex) {
                            Log.e("Error Post Handler", "not user run");
                            break;
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * serverUrl starts empty here, unlike in the no-argument constructor; the caller's list is
     * assigned to resultList, so both share one list object.
     */
    public ItemInfoController(final ArrayList array, final int variant) {
        super();
        this.variant = variant;
        this.serverUrl = "";

        switch (variant) {
            case 2:
                // Only variant 2 initialises the three state fields; other variants leave them
                // null until a request or task sets them.
                this.checkInState = false;
                this.renewState = false;
                this.holdState = false;
                this.resultList = array;
                // The thread is started before getLooper so the Handler binds to a running looper.
                this.workerThread = new HandlerThread("BibFavorite Controller Thread");
                this.workerThread.start();
                this.workerHandler = new Handler(this.workerThread.getLooper());
                break;
            default:
                this.resultList = array;
                this.workerThread = new HandlerThread("ItemInfo Controller Thread");
                this.workerThread.start();
                this.workerHandler = new Handler(this.workerThread.getLooper());
                break;
        }
    }
}
