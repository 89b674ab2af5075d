// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 7).
package measurement;

public final class ThreadCheck {
    public static boolean isMainThread() {
        return false;
    }
}
