// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.content.Context;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds component fields only: the three static require checks and registerComponent do nothing,
 * collectionState gives 0, canUpload and isEnabled give false, and identity, localStore and remote
 * give null.
 */
public class MeasurementRuntime {
    public MeasurementWorker worker;
    public MeasurementLogger logger;
    public MeasurementConfig config;
    public MeasurementComponent component;
    public AppIdentity appIdentity;
    public EventStore eventStore;
    public RemoteServiceClient remoteService;
    public MeasurementUtils utils;
    public MeasurementPrefs prefs;
    public Context context;
    public String resourcePackage;
    public String appIdOverride;
    public String origin;
    public int expectedComponents;
    public AtomicInteger initializedComponents;
    public boolean started;
    public long startTime;
    public AppManager appManager;
    public SessionManager sessionManager;

    public static void requireInitialized(Object component) {
    }

    public static void requireReady(Object component) {
    }

    public static void requireActive(Object component) {
    }

    public void registerComponent() {
    }

    public int collectionState() {
        return 0;
    }

    public AppIdentity identity() {
        return null;
    }

    public boolean canUpload() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public EventStore localStore() {
        return null;
    }

    public RemoteServiceClient remote() {
        return null;
    }
}
