// Compile-only stand-in for an outside-library type (GMS GoogleApiManager api connection) named by merged class DispatchTask (case 4).
package api;

import status.ConnectionStatus;

public class ApiConnection {
    public void onFailed(ConnectionStatus status, Exception exception) {
    }
}
