// Compile-only stand-in for an outside-library type (Firebase measurement service task) named by merged class DispatchTask (case 9).
package app.task;

public final class ArgumentTask implements Runnable {
    public ArgumentTask(Object first, Object second, Object third, int kind) {
    }

    @Override
    public void run() {
        // Always throws here, while the library runnable does its work.
        throw new UnsupportedOperationException();
    }
}
