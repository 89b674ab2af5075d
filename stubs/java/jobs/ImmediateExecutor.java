// Compile-only stand-in for an outside-library type (GMS Tasks immediate executor) named by merged class DispatchTask.
package jobs;

public class ImmediateExecutor {
}
