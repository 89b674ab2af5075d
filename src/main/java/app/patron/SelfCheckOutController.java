/*
 * Field holder for one self check-out: server, ticket and item barcode. Requests fall to the base
 * handleCommand and return false.
 */
package app.patron;

import app.controller.BaseController;

import android.os.Handler;

/**
 * Holds fields only; no handler or thread is created here.
 */
public final class SelfCheckOutController extends BaseController
{
    public Handler workerHandler;
    public String serverUrl;
    public String ticket;
    public String itemBarcode;
}
