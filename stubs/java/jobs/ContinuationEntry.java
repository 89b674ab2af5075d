// Compile-only stand-in for an outside-library type (GMS Tasks continuation) named by merged class DispatchTask (cases 19 and 20).
package jobs;

public class ContinuationEntry implements SuccessListener, FailureListener, CancelListener {
    public Job job;
    public ChainStep step;

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
