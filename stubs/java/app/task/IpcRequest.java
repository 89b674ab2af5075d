// Compile-only stand-in for an outside-library type (GMS MessengerIpcClient request) named by merged class DispatchTask (case 3).
package app.task;

public class IpcRequest {
    public int requestId;

    public void reject(IpcException exception) {
    }
}
