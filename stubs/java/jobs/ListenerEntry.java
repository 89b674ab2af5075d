// Compile-only stand-in for an outside-library type (GMS Tasks listener entry) named by merged class DispatchTask (cases 20-24).
package jobs;

public class ListenerEntry implements SuccessListener, FailureListener, CancelListener {
    public Object subject;
    public Object listener;

    public ListenerEntry(ImmediateExecutor executor, FailureListener listener) {
    }

    public ListenerEntry(ImmediateExecutor executor, CancelListener listener) {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Exception exception) {
    }

    public void onCanceled() {
    }
}
