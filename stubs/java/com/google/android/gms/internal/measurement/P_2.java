// Compile-only stand-in for an outside-library type (Firebase measurement internals, init data) named by merged class DispatchTask (case 9).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class P_2 {
    public Bundle p;
}
