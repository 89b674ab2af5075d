// Compile-only stand-in for an outside-library type (Material end-icon delegate) named by merged class DispatchTask (default).
package input;

import popup.TextChangeWatcher;

public class FieldState {
    public TextChangeWatcher watcher;
}
