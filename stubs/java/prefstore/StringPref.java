// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package prefstore;

public class StringPref {
    public String get() {
        return null;
    }

    public void set(String value) {
    }
}
