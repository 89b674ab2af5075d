// Compile-only stand-in for an outside-library type (generic reply relay) named by merged class DispatchTask (case 1).
package app.task;

public interface Receiver {
    void receive(Object value);
}
