// Compile-only stand-in for an outside-library type (GMS ConnectionResult) named by merged class DispatchTask (case 4).
package status;

public class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
