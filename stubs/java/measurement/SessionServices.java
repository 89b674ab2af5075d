// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

public class SessionServices {
    public Object app;
    public BackgroundHandler backgroundHandler;

    public void checkOnWorkerThread() {
    }
}
