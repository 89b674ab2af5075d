/*
 * Groups a null check for the service address, the loan-history reply parser and two task-queue
 * logging helpers. parseHistory maps each JSON row to a CheckOutHistoryModel through
 * SoapClient.parseRows.
 */
package util;

import java.util.ArrayList;

import concurrent.QueuedTask;
import concurrent.TaskRecord;
import model.CheckOutHistoryModel;

/**
 * Checks of the service base address done before each request, the loan-history parser and the
 * task-queue log lines.
 */
public final class ServiceUrlHelper {

    private ServiceUrlHelper() {
    }

    /** The base address must be given. */
    public static void validateUrl(String url) {
        // Only null is rejected; an empty or malformed address passes.
        if (url == null) {
            throw new NullPointerException("service url is null");
        }
    }

    /** GetCheckedOutHistory(All) reply: a JSON array of {CheckInNo, BibNo, Title, Author, CheckInDate}. */
    public static ArrayList<CheckOutHistoryModel> parseHistory(String response) {
        return SoapClient.parseRows(response, "ParseHistory", json -> {
            CheckOutHistoryModel model = new CheckOutHistoryModel();
            // CheckInNo goes into value, and every field is cleaned, so a missing, null or "null"
            // field gives "" instead of ending the list.
            model.value = SoapClient.clean(json.optString("CheckInNo"));
            model.bibNumber = SoapClient.clean(json.optString("BibNo"));
            model.title = SoapClient.clean(json.optString("Title"));
            model.author = SoapClient.clean(json.optString("Author"));
            model.date = SoapClient.clean(json.optString("CheckInDate"));
            return model;
        });
    }

    /** Log lines of TaskRunnable's task queue; they are not kept. */
    public static void logTask(QueuedTask task, TaskRecord record, String message) {
    }

    /**
     * Example: 1500 gives "1500 ns"; no unit conversion is done.
     */
    public static String formatNanos(long nanos) {
        return nanos + " ns";
    }
}
