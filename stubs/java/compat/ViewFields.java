// Compile-only stand-in for an outside-library type (androidx.core ViewCompat field cache) named by merged class DispatchTask (case 26).
package compat;

import java.lang.reflect.Field;

public final class ViewFields {
    public static Field field;
}
