// Compile-only stand-in for an outside-library type (GMS Tasks OnFailureListener) named by merged class DispatchTask.
package jobs;

public interface FailureListener {
    void onFailure(Exception exception);
}
