// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

public class PrefTimer {
    public PrefTimer(MeasurementPrefs prefs, long interval) {
    }
}
