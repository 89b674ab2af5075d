// Compile-only stand-in for an outside-library type (AppCompat DrawableContainer) named by merged class PatronTask (action 6).
package d;

public class e_2 {
    public void a(boolean schedule) {
    }

    public void invalidateSelf() {
    }
}
