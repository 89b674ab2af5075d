// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package logging;

public class LogChannel {
    public void log(String message) {
    }

    public void logArg(Object arg, String message) {
    }

    public void logArgs(String message, Object first, Object second) {
    }
}
