// Compile-only stand-in for an outside-library type (AppCompat MenuItemImpl) named by merged class MultiActionClickListener (case 10).
package g;

public class j_2 {
    public boolean collapseActionView() {
        return false;
    }
}
