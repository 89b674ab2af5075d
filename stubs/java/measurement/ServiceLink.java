// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 14).
package measurement;

public class ServiceLink {
    public RemoteServiceClient client;
}
