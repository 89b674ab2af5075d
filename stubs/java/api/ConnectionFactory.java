// Compile-only stand-in for an outside-library type (GMS connection factory) named by merged class TaskRunnable (constructor of case 3).
package api;

public class ConnectionFactory {
}
