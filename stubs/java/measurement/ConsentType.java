// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

public enum ConsentType {
    ANALYTICS_STORAGE
}
