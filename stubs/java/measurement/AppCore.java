// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (cases 17 and 19).
package measurement;

/**
 * Holds component fields and counters; its four accessors return null and its two void methods do
 * nothing.
 */
public class AppCore {
    public AppDelegate delegate;
    public LocalStore store;
    public AppContext context;
    public SessionTracker sessionTracker;
    public ReceiverStarter receiverStarter;
    public ServiceStarter serviceStarter;
    public LoggingStarter loggingStarter;
    public UploadComponent uploadComponent;
    public int registeredComponents;
    public int initializedComponents;
    public boolean initialized;

    public SessionServices scheduler() {
        return null;
    }

    public AppConfig config() {
        return null;
    }

    public AppLogging logging() {
        return null;
    }

    public Object clock() {
        return null;
    }

    public void processPending() {
    }

    public static void checkStore(LocalStore store) {
    }
}
