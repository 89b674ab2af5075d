/*
 * Two small string steps: starting a builder from a text, and joining two strings.
 */
package text;

/**
 * String building steps of the request bodies.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        // A null first or second string throws NullPointerException.
        return first.concat(second);
    }
}
