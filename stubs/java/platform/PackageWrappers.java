// Compile-only stand-in for an outside-library type (GMS Wrappers / PackageManagerWrapper) named by merged class DispatchTask (case 9).
package platform;

import android.content.Context;

public class PackageWrappers {
    public static PackageWrappers of(Context context) {
        return null;
    }

    public boolean isInstantCaller() {
        return false;
    }
}
