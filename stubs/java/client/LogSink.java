// Compile-only stand-in for an outside-library type (GMS log sink) named by merged class TaskRunnable (case 2).
package client;

public class LogSink {
    public void write(String message) {
    }
}
