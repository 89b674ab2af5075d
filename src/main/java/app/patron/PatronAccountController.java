/*
 * Runs patron account commands on one private background thread. handleCommand copies the server
 * address, ticket or credentials of a request into fields, then posts a PatronAccountTask or
 * DispatchTask. Results come back through the inherited notifyListeners. The tasks are given the
 * controller itself, not the values. A later command therefore overwrites these shared fields even
 * while tasks posted earlier are still queued. Example: handleCommand(124, params) sets serviceUrl
 * and ticket, posts mode 2, and returns true.
 */
package app.patron;

import app.controller.BaseController;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.task.DispatchTask;

import model.PatronProfile;

import requests.RequestParams;

import java.util.ArrayList;

/**
 * Owns one background HandlerThread. Every posted task runs there one at a time, in posting order.
 */
public final class PatronAccountController extends BaseController {
    /**
     * Bound to the thread's Looper, so everything posted here runs on that one thread.
     */
    public final Handler handler;
    /**
     * Result fields; this class only sets their starting values.
     */
    public Boolean profileSaved;
    public Boolean signedOut;
    public String loginResult;
    public Boolean ticketValid;
    public PatronProfile patronData;
    public String ipAddress;
    public String password;
    public String userName;
    /**
     * Starts empty and is replaced by the serviceUrl of every handled command.
     */
    public String serviceUrl = "";
    public String ticket;
    public final HandlerThread thread;
    /**
     * The list passed at construction; this class only stores it.
     */
    public final ArrayList items;

    /**
     * ticketValid, signedOut and profileSaved start as FALSE and ticket as "", so reads before the
     * first task finishes see defined values.
     */
    public PatronAccountController(ArrayList items) {
        this.ticketValid = Boolean.FALSE;
        this.ticket = "";
        this.signedOut = Boolean.FALSE;
        this.profileSaved = Boolean.FALSE;
        this.items = items;
        // The name only labels the thread.
        this.thread = new HandlerThread("Patron Controller Thread");
        // The thread must be started before getLooper is called, since HandlerThread.getLooper
        // returns null for a thread that is not alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    /**
     * Looper.quit discards messages still queued, so pending tasks never run.
     */
    public final void shutdown() {
        // After quit, Handler.post returns false and nothing more runs. Because thread and handler
        // are final, the controller cannot be restarted.
        this.thread.getLooper().quit();
    }

    /**
     * Stores request fields, then posts the matching task. Unknown ids are ignored, and the result
     * is always true.
     */
    public final boolean handleCommand(int commandId, Object param) {
        Handler h = this.handler;
        // 106 is sign-in. The payload must be a String[] holding at least user name, password and
        // IP address, in that order.
        if (commandId == 106) {
            // A wrong param type, a payload that is not a String[], or fewer than three entries
            // throws here. This is outside the try, so the exception reaches the caller.
            RequestParams params = (RequestParams) param;
            this.serviceUrl = params.serviceUrl;
            String[] creds = (String[]) params.payload;
            this.userName = creds[0];
            this.password = creds[1];
            this.ipAddress = creds[2];
            // Handler.post on a quit looper returns false rather than throwing. After shutdown the
            // command is therefore dropped without any log, and 202 still fires.
            try {
                // Mode 1 runs sign-in.
                h.post(new PatronAccountTask(this, 1));
                // Event 202 fires as soon as the task is posted, before sign-in finishes.
                notifyListeners(202, null);
            } catch (Exception e) {
                Log.e("Error Post Handler", "not user run");
            }
        } else if (commandId != 120) {
            // 130 saves the patron profile passed under "dataVo".
            if (commandId == 130) {
                RequestParams params = (RequestParams) param;
                this.serviceUrl = params.serviceUrl;
                this.ticket = (String) params.payload;
                // The value under "dataVo" is cast without a check; any other type throws
                // ClassCastException here.
                this.patronData = (PatronProfile) params.get("dataVo");
                try {
                    h.post(new PatronAccountTask(this, 3));
                } catch (Exception e) {
                    Log.e("Error Post Handler", "not user run");
                }
            } else if (commandId != 261) {
                // 124 signs out, and 125 reloads patron items.
                if (commandId == 124) {
                    RequestParams params = (RequestParams) param;
                    this.serviceUrl = params.serviceUrl;
                    this.ticket = (String) params.payload;
                    try {
                        h.post(new PatronAccountTask(this, 2));
                    } catch (Exception e) {
                        Log.e("Error Post Handler", "not user run");
                    }
                } else if (commandId == 125) {
                    RequestParams params = (RequestParams) param;
                    this.serviceUrl = params.serviceUrl;
                    this.ticket = (String) params.payload;
                    try {
                        h.post(new PatronAccountTask(this, 0));
                    } catch (Exception e) {
                        Log.e("Error Post Handler", "not user run");
                    }
                }
            } else {
                // 261 posts a DispatchTask with the "token" value and, like sign-in, fires 202 at
                // once.
                RequestParams params = (RequestParams) param;
                this.serviceUrl = params.serviceUrl;
                this.ticket = (String) params.payload;
                // The token is read from the params and handed straight to the task.
                String token = (String) params.get("token");
                try {
                    h.post(new DispatchTask(this, token, 18, false));
                    notifyListeners(202, null);
                } catch (Exception e) {
                    Log.e("Error Post Handler", "not user run");
                }
            }
        } else {
            // 120 validates the ticket.
            RequestParams params = (RequestParams) param;
            this.serviceUrl = params.serviceUrl;
            this.ticket = (String) params.payload;
            try {
                h.post(new PatronAccountTask(this, 4));
            } catch (Exception e) {
                Log.e("Error Post Handler", "not user run");
            }
        }
        // Ids that match no branch fall through every test and still get true.
        return true;
    }
}
