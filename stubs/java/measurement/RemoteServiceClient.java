// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.content.ComponentName;
import java.util.concurrent.atomic.AtomicReference;

public class RemoteServiceClient extends RuntimeComponent {
    public MeasurementService service;

    public RemoteServiceClient(MeasurementRuntime runtime) {
    }

    public void initialize() {
    }

    public void disconnect() {
    }

    public void reconnect() {
    }

    public void requestInstanceId(AtomicReference<String> result) {
    }

    public AppMetadata buildMetadata(boolean full) {
        return null;
    }

    public void runWithService(Runnable task) {
    }

    public void restartIdleTimer() {
    }

    public static void handleDisconnect(RemoteServiceClient client, ComponentName name) {
    }
}
