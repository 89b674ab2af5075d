// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (cases 18 and 19).
package measurement;

public class AppLogging {
    public Channel infoLog;
    public Channel errorLog;

    public static class Channel {
        public void log(String message, Object... args) {
        }
    }
}
