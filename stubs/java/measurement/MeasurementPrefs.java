// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.concurrent.atomic.AtomicBoolean;
import prefstore.StringPref;

/**
 * Holds preference fields; consent and sharedPrefs return null, canSetConsentSource always returns
 * false, setDeferredCollection does nothing, and BundlePref.read returns null.
 */
public class MeasurementPrefs extends RuntimeComponent {
    public boolean initialized;
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public PrefTimer sampler;
    public LongPref firstOpen;
    public StringPref referrerPref;
    public StringPref instanceIdPref;
    public StringPref rolloutsPref;
    public AtomicBoolean readyFlag;
    public BundlePref defaultParams;

    public ConsentState consent() {
        return null;
    }

    public SharedPreferences sharedPrefs() {
        return null;
    }

    public boolean canSetConsentSource(int source) {
        return false;
    }

    public void setDeferredCollection(boolean deferred) {
    }

    public static class BundlePref {
        public Bundle read() {
            return null;
        }
    }
}
