// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 10).
package measurement;

public class ServiceBinder {
    public ServiceHost host;
}
