// Compile-only stand-in for an outside-library type (GMS / OkHttp holder) named by merged class TaskRunnable (cases 2 and 7).
package common;

public class ClientHolder {
    public Object delegate;
}
