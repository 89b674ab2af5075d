/*
 * Static helpers that grow a request body by one escaped parameter element at a time and log a
 * failed request under a tag.
 */
package query;

import android.util.Log;

import util.SoapClient;

/**
 * Appends parameter elements to a request body and logs failed requests.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** The text so far followed by the element &lt;name&gt;value&lt;/name&gt;. */
    public static String appendElement(String name, String value, StringBuilder soFar) {
        // soFar is changed in place, so the caller's builder holds the new text as well.
        return soFar.append(SoapClient.buildParam(name, value)).toString();
    }

    public static void logError(Exception e, StringBuilder prefix, String tag) {
        // prefix is appended to in place as well, so its text changes too.
        Log.e(tag, prefix.append(e.getMessage()).toString());
    }
}
