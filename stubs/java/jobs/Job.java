// Compile-only stand-in for an outside-library type (GMS Tasks task) named by merged class DispatchTask (cases 19-25).
package jobs;

import api.ListenerQueue;

public class Job {
    public boolean cancelled;
    public ListenerQueue listeners;

    public void cancel() {
    }

    public void fail(Exception exception) {
    }

    public void complete(Object result) {
    }

    public void addListener(ImmediateExecutor executor, SuccessListener listener) {
    }

    public void flush() {
    }

    public Exception error() {
        return null;
    }

    /**
     * Always null here, whatever complete was given.
     */
    public Object result() {
        return null;
    }
}
