// Compile-only stand-in for an outside-library type (GMS base connection manager) named by merged class TaskRunnable (cases 1 and 2).
package api;

import client.LogSink;

public class ConnectionManager {
    public LogSink log;

    public void handleConnected() {
    }
}
