// Compile-only stand-in for an outside-library type (Firebase measurement internals) named by merged class DispatchTask (case 13).
package measurement;

import android.os.RemoteException;

public interface MeasurementService {
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;
}
