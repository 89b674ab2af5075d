// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

public class MeasurementWorker extends RuntimeComponent {
    public void post(Runnable runnable) {
        throw new UnsupportedOperationException();
    }
}
