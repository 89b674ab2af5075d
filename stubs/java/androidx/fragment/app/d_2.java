// Compile-only stand-in for an outside-library type (androidx.fragment DialogFragment) named by merged class TaskRunnable (case 20).
package androidx.fragment.app;

import android.content.DialogInterface;

public class d_2 {
    public DialogInterface.OnDismissListener o;
}
