// Compile-only stand-in for an outside-library type (GMS InstantApps) named by merged class DispatchTask (case 9).
package platform;

import android.content.Context;

public final class InstantAppCheck {
    public static boolean isInstant(Context context) {
        return false;
    }
}
