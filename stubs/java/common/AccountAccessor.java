// Compile-only stand-in for an outside-library type (GMS IAccountAccessor) named by merged class DispatchTask (case 4).
package common;

public interface AccountAccessor {
}
