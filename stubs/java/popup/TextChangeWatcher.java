// Compile-only stand-in for an outside-library type (Material end-icon text watcher) named by merged class DispatchTask (default).
package popup;

import android.text.TextWatcher;

public interface TextChangeWatcher extends TextWatcher {
}
