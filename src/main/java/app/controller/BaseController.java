/*
 * Request and event plumbing shared by the controllers. Many public entry names funnel into one
 * call chain, and results leave only through the single stored Handler. request, execute, submit
 * and submitRequest all call handleEvent, which falls through handleRequest to handleCommand; a
 * subclass overrides whichever level it needs. On the event side, notifyEvent, dispatch and
 * sendMessage all collapse into notifyListeners.
 */
package app.controller;

import android.os.Handler;
import android.os.Message;

/**
 * Base of the controllers: a screen registers one Handler, sends requests (code, params), and the
 * controller's tasks fire events (code, obj) that reach the Handler as Message(what = code, obj).
 */
public abstract class BaseController
{
    /**
     * volatile, so a worker thread sees a Handler set from another thread. Only the last Handler
     * set receives events.
     */
    private volatile Handler listener;

    public final void setHandler(final Handler handler)
    { this.listener = handler; }

    /**
     * setCallback and setResultHandler are aliases that replace the same single listener.
     */
    public final void setCallback(final Handler handler)
    { setHandler(handler); }

    public final void setResultHandler(final Handler handler)
    { setHandler(handler); }

    // Request: subclasses override handleEvent, handleRequest or handleCommand.
    public boolean handleEvent(final int requestCode, final Object params)
    { return handleRequest(requestCode, params); }

    public boolean handleRequest(final int requestCode, final Object params)
    { return handleCommand(requestCode, params); }

    /**
     * The base answer false means the request was not handled; PatronAccountController overrides
     * this level.
     */
    public boolean handleCommand(final int requestCode, final Object params)
    { return false; }

    public final boolean request(final int requestCode, final Object params)
    { return handleEvent(requestCode, params); }

    public final boolean execute(final int requestCode, final Object params)
    { return handleEvent(requestCode, params); }

    public final boolean submit(final int requestCode, final Object params)
    { return handleEvent(requestCode, params); }

    public final boolean submitRequest(final int requestCode, final Object params)
    { return handleEvent(requestCode, params); }

    // Event: posted to the screen's Handler, so handleMessage runs on the screen's thread.
    public final void notifyListeners(final int eventCode, final Object obj)
    {
        // Read once into a local, so a concurrent setHandler between the null check and the send
        // cannot cause a NullPointerException.
        final Handler handler = this.listener;
        // With no Handler registered, events are dropped without notice.
        if (handler != null)
        { handler.sendMessage(Message.obtain(handler, eventCode, obj)); }
    }

    public final void notifyEvent(final int eventCode, final Object obj)
    { notifyListeners(eventCode, obj); }

    public final void dispatch(final int eventCode, final Object obj)
    { notifyListeners(eventCode, obj); }

    public final void sendMessage(final int eventCode, final Object obj)
    { notifyListeners(eventCode, obj); }
}
