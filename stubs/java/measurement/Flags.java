// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

public final class Flags {
    public static Flag timerFlag;
    public static Flag rolloutFlag;

    public static class Flag {
        public Object value(Object defaultValue) {
            return null;
        }
    }
}
