// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 16).
package interceptor;

public interface EventHook {
}
