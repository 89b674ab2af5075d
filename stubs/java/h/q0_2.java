// Compile-only stand-in for an outside-library type (AppCompat Toolbar expanded-menu presenter) named by merged class MultiActionClickListener (case 10).
package h;

public class q0_2 {
    public g.j_2 k;
}
