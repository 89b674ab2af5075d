// Compile-only stand-in for an outside-library type (GMS Tasks OnSuccessListener) named by merged class DispatchTask.
package jobs;

public interface SuccessListener {
    void onSuccess(Object result);
}
