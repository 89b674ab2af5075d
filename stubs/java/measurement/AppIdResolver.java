// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import android.content.Context;

public final class AppIdResolver {
    public static String resolveGoogleAppId(Context context, String resourcePackage) {
        return null;
    }

    public static String resourcePackage(Context context) {
        return null;
    }
}
