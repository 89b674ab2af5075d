// Compile-only stand-in for an outside-library type (GMS Preconditions) named by merged class TaskRunnable (case 19).
package preconditions;

public final class Checks {
    public static void checkNotNull(Object value) {
    }
}
