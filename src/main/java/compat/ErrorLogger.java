/*
 * Static pass-through to QueryBuilder.logError; the private constructor prevents instances.
 */
package compat;

import query.QueryBuilder;

/**
 * Logs a failure as prefix + message under a tag.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Exception e, StringBuilder prefix, String tag) {
        QueryBuilder.logError(e, prefix, tag);
    }
}
