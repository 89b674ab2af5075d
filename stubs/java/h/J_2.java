// Compile-only stand-in for an outside-library type (AppCompat DropDownListView) named by merged class SpinnerItemSelectedListener (case 5).
package h;

public class J_2 {
    public void setListSelectionHidden(boolean hidden) {
    }
}
