// Compile-only stand-in for an outside-library type (Firebase measurement internals, install-referrer service) named by merged class DispatchTask (case 8).
package com.google.android.gms.internal.measurement;

public interface B_2 {
}
