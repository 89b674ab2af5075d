// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class TaskRunnable (constructor of case 19).
package config;

public interface ConfigCallback {
}
