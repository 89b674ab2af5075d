// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.os.Bundle;

public class ConsentState {
    public static ConsentState defaults;

    public ConsentState(Boolean adStorage, Boolean analyticsStorage) {
    }

    public static ConsentState fromBundle(Bundle bundle) {
        return null;
    }

    public boolean allows(ConsentType type) {
        return false;
    }
}
