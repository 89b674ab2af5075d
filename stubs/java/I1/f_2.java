// Stand-in for an outside-library type (Firebase instance-id Metadata) named by MainActivity (push-token path).
package I1;

public class f_2 {
    public static String g(v1.f_2 app) {
        return "";
    }
}
