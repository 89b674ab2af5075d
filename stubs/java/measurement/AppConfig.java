// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (cases 18 and 19).
package measurement;

public class AppConfig {
    public AppContext context;

    public boolean isDisabled() {
        return false;
    }
}
