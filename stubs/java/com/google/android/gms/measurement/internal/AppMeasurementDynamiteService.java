// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 16).
package com.google.android.gms.measurement.internal;

import measurement.MeasurementRuntime;

public class AppMeasurementDynamiteService {
    public MeasurementRuntime a;
}
