// Compile-only stand-in for an outside-library type (androidx.fragment FragmentManager) named by merged class TaskRunnable (case 21).
package fragment;

public class FragmentHost {
}
