// Compile-only stand-in for an outside-library type (GMS MessengerIpcClient follow-up runnable) named by merged class DispatchTask (case 2).
package app.task;

public final class ConnectionTask implements Runnable {
    public ConnectionTask(IpcConnection connection, int kind) {
    }

    @Override
    public void run() {
        // Always throws here, while the library runnable does its work.
        throw new UnsupportedOperationException();
    }
}
