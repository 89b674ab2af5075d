// Compile-only stand-in for an outside-library type (GMS Tasks Continuation / SuccessContinuation) named by merged class DispatchTask (cases 19, 20 and 24).
package jobs;

public interface ChainStep {
    Object resolve(Job job) throws Exception;

    Job apply(Object result) throws Exception;
}
