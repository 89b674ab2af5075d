// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 8).
package measurement;

public class ReferrerConnection {
    public ReferrerClient owner;
    public String packageName;
}
