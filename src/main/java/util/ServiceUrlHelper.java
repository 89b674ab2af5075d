package util;

import android.util.Log;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import concurrent.QueuedTask;
import concurrent.TaskRecord;
import model.CheckOutHistoryModel;

/**
 * Checks of the service base address done before each request, the loan-history parser and the
 * task-queue log lines.
 */
public final class ServiceUrlHelper {

    private static final Logger TASK_LOGGER = Logger.getLogger("TaskRunner");

    private ServiceUrlHelper() {
    }

    /** The base address must be given. */
    public static void validateUrl(String url) {
        if (url == null) {
            throw new NullPointerException("service url is null");
        }
    }

    public static void traceUrl(String url) {
        validateUrl(url);
    }

    public static void checkUrl(String url) {
        validateUrl(url);
    }

    public static void checkScheme(String url) {
        validateUrl(url);
    }

    public static void resolveHost(String url) {
        validateUrl(url);
    }

    public static void resolveScheme(String url) {
        validateUrl(url);
    }

    public static void logUrl(String url) {
        validateUrl(url);
    }

    /** GetCheckedOutHistory(All) reply: a JSON array of {CheckInNo, BibNo, Title, Author, CheckInDate}. */
    public static ArrayList<CheckOutHistoryModel> parseHistory(String response) {
        ArrayList<CheckOutHistoryModel> history = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CheckOutHistoryModel model = new CheckOutHistoryModel();
                model.value = SoapClient.clean(json.optString("CheckInNo"));
                model.bibNumber = SoapClient.clean(json.optString("BibNo"));
                model.title = SoapClient.clean(json.optString("Title"));
                model.author = SoapClient.clean(json.optString("Author"));
                model.date = SoapClient.clean(json.optString("CheckInDate"));
                history.add(model);
            }
        } catch (Exception e) {
            Log.e("ParseHistory", String.valueOf(e.getMessage()));
        }
        return history;
    }

    public static void logTask(QueuedTask task, TaskRecord record, String message) {
        TASK_LOGGER.fine(String.format("%s %-22s: %s", record, message, task));
    }

    /** A duration for the log, e.g. "  12 ms". */
    public static String formatNanos(long nanos) {
        long abs = Math.abs(nanos);
        String text;
        if (abs >= 999_500_000L) {
            text = Math.round(nanos / 1_000_000_000.0) + " s ";
        } else if (abs >= 999_500L) {
            text = Math.round(nanos / 1_000_000.0) + " ms";
        } else if (abs >= 500L) {
            text = Math.round(nanos / 1_000.0) + " µs";
        } else {
            text = nanos + " ns";
        }
        return String.format("%6s", text);
    }
}
