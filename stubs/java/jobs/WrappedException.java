// Compile-only stand-in for an outside-library type (GMS Tasks RuntimeExecutionException) named by merged class DispatchTask.
package jobs;

public class WrappedException extends RuntimeException {
}
