// Compile-only stand-in for an outside-library type (Material end-icon delegate) named by merged class DispatchTask (default).
package input;

public class FieldBinding {
    public Object owner;
}
