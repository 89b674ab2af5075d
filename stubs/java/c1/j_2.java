// Stand-in for an outside-library type (GMS TaskExecutors) named by MainActivity (push-token path).
package c1;

public final class j_2 {
    public static final o_2 a = new o_2();
}
