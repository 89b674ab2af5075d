// Compile-only stand-in for an outside-library type (Firebase measurement internals, flag supplier) named by merged class DispatchTask (case 9).
package com.google.android.gms.internal.measurement;

public class Y2_2 {
    public static Y2_2 k;
    public Y2_2 j;

    public Object a() {
        return null;
    }
}
