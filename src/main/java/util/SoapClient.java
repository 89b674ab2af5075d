/*
 * Sends SOAP 1.1 requests over HttpURLConnection, picks the operation's Result text out of the
 * reply with a small tag scanner, and offers parseRows for the JSON arrays that text holds.
 * Callers build a request body from buildParam elements, which escape their values; call wraps the
 * body in the envelope, posts it and returns the unescaped result. The rest reads and writes
 * SharedPreferences files named by the constants. The network calls block, so call must run off
 * the main thread.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.PatronDebt;
import search.SearchCollection;

/**
 * Calls the library's SOAP services and keeps the app's settings (server, library, session ticket,
 * search criteria, notice flags) in SharedPreferences.
 */
public class SoapClient {

    /**
     * Namespace of the operation element and prefix of the SOAPAction header; the server must
     * expect the same one.
     */
    public static final String SOAP_NAMESPACE = "http://tempuri.org/";

    // settings file of the chosen library and search criteria
    public static final String PREFS_SETTINGS = "SETTINGS";
    public static final String KEY_SERVER_URL = "SERVER_URL";
    public static final String KEY_LIBRARY_CODE = "LIBRARY_CODE";
    public static final String KEY_MAIN_SERVER = "MAIN_SERVER";
    public static final String KEY_APP_ACTIVE = "APP_ACTIVE";
    public static final String KEY_SEARCH_ACTIVE = "SEARCH_ACTIVE";
    public static final String KEY_PREFERENCE_FLAG = "PREFERENCE_FLAG";

    // saved search limits, one key per SearchCollection limit field
    public static final String PREFS_CRITERIA = "SEARCH_CRITERIA";

    // the file login writes (TaskRunnable)
    public static final String PREFS_PATRON = "PATRON";
    /**
     * These three keys are only read here, from the PATRON file, and each getter gives "" when
     * nothing is stored.
     */
    public static final String KEY_TICKET = "PATRON_TICKET";
    public static final String KEY_USERNAME = "PATRON_USERNAME";
    public static final String KEY_PATRON_NO = "PATRON_NO";

    /**
     * Each overdue flag has its own file, and the never-show file also uses its own name as the
     * key.
     */
    public static final String PREFS_NEVER_SHOW_OVERDUE = "INTERNAL_NEVER_SHOW_OVERDUE_AGAIN";
    public static final String PREFS_MUST_SHOW_OVERDUE = "MUST_SHOW_OVERDUE";
    public static final String KEY_MUST_SHOW = "MUST_SHOW";
    /**
     * The cover URL file is keyed by its own name as well, as getCoverUrl reads it.
     */
    public static final String PREFS_IMAGE_URL = "URL_IMAGE_LOAD";

    public SoapClient(int i) {
    }

    // ---- SOAP call

    public static String call(String endpointUrl, String operation, String body) throws Exception {
        // The body goes in raw inside the operation element, so its values must already be
        // escaped, as buildParam does; a null body gives an empty operation element.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + operation + " xmlns=\"" + SOAP_NAMESPACE + "\">" + (body == null ? "" : body) + "</" + operation + ">"
                + "</soap:Body></soap:Envelope>";
        // Encoding first gives the exact byte count that setFixedLengthStreamingMode needs.
        byte[] data = envelope.getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // SOAPAction is the namespace followed by the operation name, in quotes, as SOAP 1.1
            // expects.
            connection.setRequestProperty("SOAPAction", "\"" + SOAP_NAMESPACE + operation + "\"");
            // Fixed-length mode sends a Content-Length header and streams the body instead of
            // buffering it again.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // getResponseCode waits for the reply; any status other than 200 is read from the
            // error stream.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // The error stream may be null; readAll then gives "" and elementText finds no
                // faultstring, so the message is just the status.
                String fault = readAll(connection.getErrorStream());
                String message = elementText(fault, "faultstring");
                // Example: a 500 reply whose faultstring is "Bad ticket" gives "GetDebt failed:
                // HTTP 500 Bad ticket".
                throw new IOException(operation + " failed: HTTP " + status + (message == null ? "" : " " + message));
            }
            String reply = readAll(connection.getInputStream());
            // For GetDebt the text of the first GetDebtResult element is returned; a missing and
            // an empty element both give "".
            String result = elementText(reply, operation + "Result");
            return result == null ? "" : result;
        } finally {
            // disconnect runs on success and on failure alike.
            connection.disconnect();
        }
    }

    public static String readAll(InputStream in) throws IOException {
        // A null stream gives "", so the error path needs no check of its own.
        if (in == null) {
            return "";
        }
        // All bytes are collected in 4096-byte chunks and decoded as UTF-8 only at the end, so a
        // character split across chunks still decodes correctly.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), "UTF-8");
    }

    /** Unescaped text of the first element with this local name, "" if it is empty, null if absent. */
    private static String elementText(String xml, String name) {
        // Scans tag by tag from the start, skipping closing tags, declarations and comments; a tag
        // matches when its name after any prefix equals name, so soap:Body and Body both match
        // "Body".
        int from = 0;
        while (true) {
            int start = xml.indexOf("<", from);
            if (start < 0) {
                return null;
            }
            int end = xml.indexOf(">", start);
            if (end < 0) {
                return null;
            }
            String tag = xml.substring(start + 1, end).trim();
            from = end + 1;
            if (tag.startsWith("/") || tag.startsWith("?") || tag.startsWith("!")) {
                continue;
            }
            // A self-closing tag such as <GetDebtResult/> gives "" at once.
            boolean selfClosing = tag.endsWith("/");
            if (selfClosing) {
                tag = tag.substring(0, tag.length() - 1).trim();
            }
            // Attributes follow the first space and are cut off before the name is compared.
            int space = tag.indexOf(' ');
            String qname = space < 0 ? tag : tag.substring(0, space);
            // Without a colon indexOf gives -1, so substring(0) keeps the whole name.
            String local = qname.substring(qname.indexOf(':') + 1);
            if (!local.equals(name)) {
                continue;
            }
            if (selfClosing) {
                return "";
            }
            // The close tag is looked up with the same prefix as the open tag, e.g.
            // </ns:GetDebtResult for an ns:GetDebtResult open, and the first one found ends the
            // text.
            int close = xml.indexOf("</" + qname, from);
            if (close < 0) {
                return null;
            }
            // The text between the tags is unescaped, so &lt; in the reply comes back as <.
            return unescape(xml.substring(from, close));
        }
    }

    public static String unescape(String s) {
        // Text without & is returned as it is.
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // An & with no later ; is copied as a plain character.
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                sb.append(c);
                i++;
                continue;
            }
            String entity = s.substring(i + 1, semi);
            if (entity.equals("amp")) {
                sb.append('&');
            } else if (entity.equals("lt")) {
                sb.append('<');
            } else if (entity.equals("gt")) {
                sb.append('>');
            } else if (entity.equals("quot")) {
                sb.append('"');
            } else if (entity.equals("apos")) {
                sb.append('\'');
            } else if (entity.startsWith("#x") || entity.startsWith("#X")) {
                // Hex and decimal references become code points, e.g. &#x41; and &#65; both give
                // A; an unparsable number throws NumberFormatException.
                sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
            } else if (entity.startsWith("#")) {
                sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
            } else {
                // An unknown name such as &nbsp; keeps the & and goes on from the next character,
                // so the rest of it is copied as text.
                sb.append(c);
                i++;
                continue;
            }
            i = semi + 1;
        }
        return sb.toString();
    }

    public static String escape(String s) {
        // Escapes the five XML special characters; a null s throws NullPointerException, which
        // buildParam avoids by testing for null first.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- one parameter element of the body

    public static String buildParam(String name, String value) {
        // Example: buildParam("Ticket", "a<b") gives <Ticket>a&lt;b</Ticket>, and a null value
        // gives an empty element.
        return "<" + name + ">" + (value == null ? "" : escape(value)) + "</" + name + ">";
    }

    /** A reply value for display: null and the JSON text "null" become "", others are trimmed. */
    public static String clean(String value) {
        // Case is ignored, so "NULL" also gives "".
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value.trim();
    }

    /** One row of a JSON-array reply. */
    public interface Row<T> {
        /**
         * read may throw any exception; parseRows catches it and ends the list there.
         */
        T read(JSONObject json) throws Exception;
    }

    /** The rows of a JSON-array reply. A bad reply or row is logged under tag and ends the list there. */
    public static <T> ArrayList<T> parseRows(String rawJson, String tag, Row<T> row) {
        // Rows read before a failure are kept, so a bad third row returns the first two.
        ArrayList<T> rows = new ArrayList<>();
        try {
            // A reply that is not a JSON array, "" from call included, is logged and gives an
            // empty list.
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                rows.add(row.read(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            // valueOf turns a null message into "null", so the log call always gets a message.
            Log.e(tag, String.valueOf(e.getMessage()));
        }
        return rows;
    }

    /** GetDebt reply: a JSON array of {Description, Amount}. */
    public static ArrayList<PatronDebt> parseDebt(String response) {
        // optString makes a missing field "" instead of ending the list.
        return parseRows(response, "GetDebt@SoapClient", json -> {
            PatronDebt debt = new PatronDebt();
            debt.label = clean(json.optString("Description"));
            debt.amount = clean(json.optString("Amount"));
            return debt;
        });
    }

    // ---- stored settings

    private static String read(Context context, String file, String key, String defValue) {
        // All settings are strings in private files, and a missing key gives defValue.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    private static void write(Context context, String file, String key, String value) {
        // apply writes in the background: readers in the same process see the value at once, but
        // it may not be on disk yet.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Base URL of the chosen library's services, e.g. http://host/opac/Services (no trailing slash). */
    public static String getServerUrl(Context context) {
        // Empty until a library has been saved.
        return read(context, PREFS_SETTINGS, KEY_SERVER_URL, "");
    }

    /** Code of the chosen library. */
    public static String getLibraryCode(Context context) {
        return read(context, PREFS_SETTINGS, KEY_LIBRARY_CODE, "");
    }

    /** Saves the chosen library: its code and its service base URL. */
    public static void saveLibrary(Context context, String libraryCode, String serverUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        // A null is stored as "", so the getters never give null.
        editor.putString(KEY_LIBRARY_CODE, libraryCode == null ? "" : libraryCode);
        editor.putString(KEY_SERVER_URL, serverUrl == null ? "" : serverUrl);
        editor.apply();
    }

    /** Saves the main server and library of a stored "server:library" selection. */
    public static void setServerConfig(Context context, String mainServer, String libraryCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        // This writes the same LIBRARY_CODE key as saveLibrary, so whichever runs later wins.
        editor.putString(KEY_MAIN_SERVER, mainServer == null ? "" : mainServer);
        editor.putString(KEY_LIBRARY_CODE, libraryCode == null ? "" : libraryCode);
        editor.apply();
    }

    public static String getMainServer(Context context) {
        // Empty until setServerConfig has run.
        return read(context, PREFS_SETTINGS, KEY_MAIN_SERVER, "");
    }

    /** The session ticket login stored in PATRON/PATRON_TICKET ("" when logged out). */
    public static String getSessionTicket(Context context) {
        return read(context, PREFS_PATRON, KEY_TICKET, "");
    }

    /** Patron number stored at login ("" when logged out). */
    public static String getPatronCode(Context context) {
        return read(context, PREFS_PATRON, KEY_PATRON_NO, "");
    }

    /** User name stored at login ("" when logged out). */
    public static String getUserName(Context context) {
        return read(context, PREFS_PATRON, KEY_USERNAME, "");
    }

    /** Cover image URL template of the chosen library (URL_IMAGE_LOAD). */
    public static String getCoverUrl(Context context) {
        // The file and the key share the name URL_IMAGE_LOAD.
        return read(context, PREFS_IMAGE_URL, PREFS_IMAGE_URL, "");
    }

    // ---- search criteria (limits), never null

    public static void saveSearchCollection(Context context, SearchCollection collection) {
        // A null collection writes nothing; the query, search type and record window are never
        // saved.
        if (collection == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_CRITERIA, Context.MODE_PRIVATE).edit();
        // A null field removes its key, as putString with null does, and getDefaultCriteria then
        // falls back to "All".
        editor.putString("materialType", collection.materialType);
        editor.putString("country", collection.country);
        editor.putString("language", collection.language);
        editor.putString("library", collection.library);
        editor.putString("location", collection.location);
        editor.putString("nature", collection.nature);
        editor.putString("startYear", collection.startYear);
        editor.putString("endYear", collection.endYear);
        editor.putString("collection", collection.collection);
        editor.apply();
    }

    /** A new SearchCollection carrying the saved limits ("All" where none is saved). */
    public static SearchCollection getDefaultCriteria(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_CRITERIA, Context.MODE_PRIVATE);
        SearchCollection collection = new SearchCollection();
        // Each saved limit replaces the "All" default of the fresh collection, while the query and
        // record window keep their defaults.
        collection.materialType = prefs.getString("materialType", collection.materialType);
        collection.country = prefs.getString("country", collection.country);
        collection.language = prefs.getString("language", collection.language);
        collection.library = prefs.getString("library", collection.library);
        collection.location = prefs.getString("location", collection.location);
        collection.nature = prefs.getString("nature", collection.nature);
        collection.startYear = prefs.getString("startYear", collection.startYear);
        collection.endYear = prefs.getString("endYear", collection.endYear);
        collection.collection = prefs.getString("collection", collection.collection);
        return collection;
    }

    // ---- flags

    /** TRUE = never show the overdue notice again. */
    public static void saveSettingFlag(Context context, Boolean neverShow) {
        // Flags are stored as "1" or "0"; a null Boolean throws NullPointerException on unboxing.
        write(context, PREFS_NEVER_SHOW_OVERDUE, PREFS_NEVER_SHOW_OVERDUE, neverShow.booleanValue() ? "1" : "0");
    }

    /** Whether the overdue notice must be shown at the next summary (MUST_SHOW_OVERDUE/MUST_SHOW). */
    public static void setShowOverdue(Context context, Boolean mustShow) {
        write(context, PREFS_MUST_SHOW_OVERDUE, KEY_MUST_SHOW, mustShow.booleanValue() ? "1" : "0");
    }

    public static void setPreferenceFlag(Context context, Boolean flag) {
        write(context, PREFS_SETTINGS, KEY_PREFERENCE_FLAG, flag.booleanValue() ? "1" : "0");
    }

    public static void setAppActive(Context context, boolean active) {
        // The app and search activity flags share the SETTINGS file with the server and library
        // keys.
        write(context, PREFS_SETTINGS, KEY_APP_ACTIVE, active ? "1" : "0");
    }

    public static void setSearchActive(Context context, boolean active) {
        write(context, PREFS_SETTINGS, KEY_SEARCH_ACTIVE, active ? "1" : "0");
    }
}
