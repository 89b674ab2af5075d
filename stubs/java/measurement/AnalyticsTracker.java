// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (case 18).
package measurement;

import android.os.Bundle;

public class AnalyticsTracker {
    public void logEvent(long timestamp, Bundle params, String origin, String name) {
    }
}
