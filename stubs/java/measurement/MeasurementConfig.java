// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.os.Bundle;

public class MeasurementConfig extends RuntimeComponent {
    public Bundle metadata() {
        return null;
    }

    public long sdkVersion() {
        return 0L;
    }

    public String systemProperty(String key) {
        return null;
    }

    public Boolean metadataFlag(String key) {
        return null;
    }

    public boolean isServiceProcess() {
        return false;
    }

    public boolean isFeatureEnabled(String appId, Flags.Flag flag) {
        return false;
    }

    public boolean skipDeferredCheck() {
        return false;
    }
}
