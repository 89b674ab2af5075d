// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 7).
package measurement;

public class RuntimeScope {
    public void checkAlive() {
    }

    public MeasurementWorker worker() {
        return null;
    }
}
