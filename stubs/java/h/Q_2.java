// Compile-only stand-in for an outside-library type (AppCompat ListPopupWindow item-selected listener) named by merged class SpinnerItemSelectedListener (case 5).
package h;

public class Q_2 {
    public J_2 l;
}
