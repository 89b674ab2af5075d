// Compile-only stand-in for an outside-library type (GMS MessengerIpcClient exception) named by merged class DispatchTask (case 3).
package app.task;

public class IpcException extends Exception {
    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
