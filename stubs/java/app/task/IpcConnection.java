// Compile-only stand-in for an outside-library type (GMS MessengerIpcClient connection) named by merged class DispatchTask (cases 2 and 3).
package app.task;

import android.util.SparseArray;
import com.google.android.gms.internal.measurement.e1_2;

public class IpcConnection {
    public int state;
    public e1_2 messenger;
    public Client client;
    public SparseArray pendingRequests;

    public void fail(String message, int code) {
    }

    public void unbindIfIdle() {
    }

    public static class Client {
        public Object executor;
    }
}
