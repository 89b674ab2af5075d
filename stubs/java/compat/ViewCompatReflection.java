// Compile-only stand-in for an outside-library type (androidx.core ViewCompat field cache) named by merged class TaskRunnable (cases 4 and 9).
package compat;

import java.lang.reflect.Field;

public final class ViewCompatReflection {
    public static Field cachedField;
}
