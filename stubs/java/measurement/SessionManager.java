// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

public class SessionManager extends RuntimeComponent {
    public Timer timer;

    public static class Timer {
        public void restart() {
        }
    }
}
