// Compile-only stand-in for an outside-library type (Firebase measurement internals, binder proxy) named by merged class DispatchTask (case 8).
package com.google.android.gms.internal.measurement;

import binder.BinderProxy;

public class z extends BinderProxy implements B_2 {
}
