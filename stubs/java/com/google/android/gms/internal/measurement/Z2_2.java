// Compile-only stand-in for an outside-library type (Firebase measurement internals, flags) named by merged class DispatchTask (case 9).
package com.google.android.gms.internal.measurement;

public class Z2_2 {
}
