// Compile-only stand-in for an outside-library type (GMS Tasks TaskExecutors) named by merged class DispatchTask.
package jobs;

public final class Runners {
    public static ImmediateExecutor immediate;
}
