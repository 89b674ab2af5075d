/*
 * Fetches the library directory from the main server over plain HTTP and maps each JSON row to a
 * LibraryEntry. It also reads single stored settings from private preferences. getLibraries blocks
 * on the network, so Android requires it to run off the main thread.
 */
package app.libraries;

import android.content.Context;
import android.content.SharedPreferences;

import model.LibraryEntry;
import util.SoapClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The library directory of the main server, and the app's one-value settings. Each setting lives
 * in a preferences file named like its key (as INTERNAL_NEVER_SHOW_OVERDUE_AGAIN does).
 */
public final class LibraryListService {

    /**
     * GET http://mainServer/Libraries.aspx, a JSON array of Code, Name, Url, DisplayName and
     * ImageUrl. mainServer is a host (and port) without scheme. Throws on a failed request.
     */
    public static ArrayList getLibraries(String mainServer) throws Exception {
        // Opening does not contact the server yet; the request is sent by getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + mainServer + "/Libraries.aspx").openConnection();
        String rawJson;
        try {
            // Any status other than 200 is treated as a failure, and the body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Main server replied " + connection.getResponseCode());
            }
            rawJson = SoapClient.readAll(connection.getInputStream());
        } finally {
            // disconnect runs on both the success and the failure path, and only after the body
            // has been read fully into rawJson.
            connection.disconnect();
        }
        // The label string is handed to parseRows together with a lambda that copies the five JSON
        // keys of each row into a new LibraryEntry.
        return SoapClient.parseRows(rawJson, "JsonParse@LibraryBLO", json -> {
            LibraryEntry entry = new LibraryEntry();
            entry.code = json.getString("Code");
            entry.name = json.getString("Name");
            entry.url = json.getString("Url");
            entry.displayName = json.getString("DisplayName");
            entry.imageUrl = json.getString("ImageUrl");
            return entry;
        });
    }

    /** The stored value of key, or "" when none is stored. */
    public static String getSetting(Context context, String key) {
        // Each key gets its own preferences file of the same name, so reading one setting touches
        // only that file.
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * Alias of getSetting.
     */
    public static String getStoredValue(Context context, String key) {
        return getSetting(context, key);
    }
}
