// Compile-only stand-in for an outside-library type (GMS Tasks OnCanceledListener) named by merged class DispatchTask.
package jobs;

public interface CancelListener {
}
