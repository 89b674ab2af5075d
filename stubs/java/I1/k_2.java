// Compile-only stand-in for an outside-library type (Firebase instance-id store) named by MainActivity (push-token path).
package I1;

public class k_2 {
}
