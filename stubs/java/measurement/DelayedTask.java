// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 7).
package measurement;

public class DelayedTask {
    public long scheduledAt;

    public void execute() {
        throw new UnsupportedOperationException();
    }
}
