// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import java.util.List;

/**
 * The constructor ignores both arguments, packageId and appId return null, and initialize and
 * resetIdentity do nothing.
 */
public class AppIdentity extends RuntimeComponent {
    public boolean initialized;
    public String packageName;
    public String installer;
    public String versionName;
    public int versionCode;
    public long lastUpdate;
    public String googleAppId;
    public String admobAppId;
    public List safelistedEvents;
    public int instantAppFlag;
    public String currentId;

    public AppIdentity(MeasurementRuntime runtime, long configVersion) {
    }

    public void initialize() {
    }

    public String packageId() {
        return null;
    }

    public String appId() {
        return null;
    }

    public void resetIdentity() {
    }
}
