// Compile-only stand-in for an outside-library type (GMS Tasks task) named by merged class TaskRunnable (constructor of case 3).
package tasks;

public class Task {
}
