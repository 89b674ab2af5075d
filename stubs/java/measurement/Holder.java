// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (cases 0 and 27).
package measurement;

public class Holder {
    public Object value;
}
