/*
 * Plain field holder for an export request: server, ticket, recipient, subject, record numbers and
 * format, plus the result text. It does not override handleCommand, so every request to it returns
 * false.
 */
package app.patron;

import app.controller.BaseController;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The worker thread and handler are only declared; both stay null until they are assigned.
 */
public final class FavoriteExportController extends BaseController
{
    public String serverUrl;
    public String exportResult;
    public String sessionTicket;
    public String email;
    public String subject;
    public String bibNoList;
    public String format;

    public HandlerThread workerThread;
    public Handler workerHandler;
}
