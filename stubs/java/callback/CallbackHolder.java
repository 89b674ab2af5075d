// Compile-only stand-in for an outside-library type (GMS Tasks on-cancel listener) named by merged class PatronTask (action 5).
package callback;

public class CallbackHolder {
    public final Object lock = new Object();
    public Object callback;
}
