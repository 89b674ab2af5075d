// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 13).
package measurement;

public class ScreenInfo {
    public long screenId;
    public String screenName;
    public String screenClass;
}
