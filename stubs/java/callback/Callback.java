// Compile-only stand-in for an outside-library type (GMS Tasks on-cancel callback) named by merged class PatronTask (action 5).
package callback;

public interface Callback {
    void invoke();
}
