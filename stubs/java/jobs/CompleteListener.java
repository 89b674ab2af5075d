// Compile-only stand-in for an outside-library type (GMS Tasks OnCompleteListener) named by merged class DispatchTask (case 21).
package jobs;

public interface CompleteListener {
    void onComplete(Job job);
}
