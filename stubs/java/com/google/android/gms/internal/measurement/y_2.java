// Compile-only stand-in for an outside-library type (Firebase measurement internals, parcel helpers) named by merged class DispatchTask (case 8).
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class y_2 {
    public static void c(Parcel parcel, Parcelable value) {
    }

    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        return null;
    }
}
