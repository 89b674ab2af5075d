// Compile-only stand-in for an outside-library type (AppCompat SearchView) named by the library branches of ListItemClickHandler and SpinnerItemSelectedListener.
package androidx.appcompat.widget;

/**
 * AppCompat's SearchView is a layout view; this stub extends nothing.
 */
public class SearchView {
    public void m(int position) {
    }

    public void n(int position) {
    }
}
