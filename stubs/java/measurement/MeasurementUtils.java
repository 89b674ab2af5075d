// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.content.Context;
import java.util.concurrent.atomic.AtomicLong;

public class MeasurementUtils extends RuntimeComponent {
    public boolean initialized;
    public AtomicLong randomSeed;

    public boolean hasPermission(String permission) {
        return false;
    }

    public boolean isValidName(String kind, String name) {
        return false;
    }

    public static boolean isReceiverEnabled(Context context) {
        return false;
    }

    public static boolean isServiceEnabled(Context context) {
        return false;
    }

    public static boolean appIdsChanged(String newGoogleAppId, String oldGoogleAppId, String newAdmobAppId, String oldAdmobAppId) {
        return false;
    }
}
