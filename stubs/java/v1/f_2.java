// Stand-in for an outside-library type (FirebaseApp) named by MainActivity (push-token path).
package v1;

public class f_2 {
    private static final f_2 app = new f_2();

    public static f_2 b() {
        return app;
    }
}
