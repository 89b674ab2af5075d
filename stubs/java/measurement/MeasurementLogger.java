// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import logging.LogChannel;

public class MeasurementLogger extends RuntimeComponent {
    public LogChannel error;
    public LogChannel warn;
    public LogChannel info;
    public LogChannel verbose;
    public LogChannel debug;
    public LogChannel serviceWarn;

    public static SafeValue safe(String value) {
        return null;
    }
}
