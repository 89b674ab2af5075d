// Compile-only stand-in for an outside-library type (Material SwipeDismissBehavior) named by merged class DispatchTask (case 26).
package com.google.android.material.behavior;

import drag.DragTracker;

public class SwipeDismissBehavior {
    public DragTracker a;
}
