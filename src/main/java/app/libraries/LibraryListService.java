package app.libraries;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import model.LibraryEntry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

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
        ArrayList libraries = new ArrayList();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + mainServer + "/Libraries.aspx").openConnection();
        String rawJson;
        try {
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != 200) {
                throw new Exception("Main server replied " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            rawJson = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                LibraryEntry entry = new LibraryEntry();
                entry.code = json.getString("Code");
                entry.name = json.getString("Name");
                entry.url = json.getString("Url");
                entry.displayName = json.getString("DisplayName");
                entry.imageUrl = json.getString("ImageUrl");
                libraries.add(entry);
            }
        } catch (Exception e) {
            Log.e("JsonParse@LibraryBLO", e.getMessage());
        }
        return libraries;
    }

    /** The stored value of key, or "" when none is stored. */
    public static String getSetting(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static String getStoredValue(Context context, String key) {
        return getSetting(context, key);
    }
}
