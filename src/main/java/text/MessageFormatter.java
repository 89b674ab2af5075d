/*
 * Appends two texts to the caller's builder, which keeps them after the call.
 */
package text;

/**
 * Appends two texts to a builder and returns the whole text.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    public static String concat(StringBuilder builder, String first, String second) {
        // A null first or second text is appended as "null".
        return builder.append(first).append(second).toString();
    }
}
