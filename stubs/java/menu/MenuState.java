// Compile-only stand-in for an outside-library type (AppCompat MenuBuilder) named by merged class DispatchTask (case 27).
package menu;

import measurement.Holder;

public class MenuState {
    public Holder callbackHolder;
}
