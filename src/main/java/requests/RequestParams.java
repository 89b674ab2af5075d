/*
 * A mutable bundle of inputs passed from a screen to a controller; values holds the extra named
 * inputs, which get reads back.
 */
package requests;

import java.util.HashMap;

/**
 * What a screen hands to a controller: the service base URL, the payload (a ticket, a bib number,
 * a String[] or a SearchCollection), the library code, and named extra values.
 * The map methods take the value first and the key second.
 */
public class RequestParams {
    public String serviceUrl;
    public Object payload;
    public String libraryCode;
    public final HashMap<String, Object> values = new HashMap<>();

    /**
     * Other values, null included, are stored as given, and a repeated key replaces the earlier
     * value.
     */
    public void addParam(Object value, String key) {
        // Text from a widget is kept as a String.
        values.put(key, value instanceof CharSequence ? value.toString() : value);
    }

    public Object get(String key) {
        // An unknown key gives null.
        return values.get(key);
    }
}
