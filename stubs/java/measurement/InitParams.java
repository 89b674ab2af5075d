// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask.
package measurement;

import com.google.android.gms.internal.measurement.P_2;

public class InitParams {
    public long configVersion;
    public P_2 initData;
}
