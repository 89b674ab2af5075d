// Compile-only stand-in for an outside-library type (GMS Preconditions) named by merged classes DispatchTask and TaskRunnable (case 19).
package common;

public final class Checks {
    /**
     * These checks never throw here, while GMS Preconditions throws on bad input.
     */
    public static void checkNotEmpty(String value) {
    }

    public static void checkNotNull(Object value) {
    }

    public static void checkState(String message, boolean state) {
    }
}
