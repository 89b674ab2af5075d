// Compile-only stand-in for an outside-library type (GMS cloudmessaging Rpc call) named by merged class TaskRunnable (case 0).
package rpc;

public class RpcCall {
    public boolean trySetException(Exception exception) {
        return false;
    }
}
