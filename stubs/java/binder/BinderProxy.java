// Compile-only stand-in for an outside-library type (GMS binder proxy base) named by merged class DispatchTask (case 8).
package binder;

import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy {
    public Parcel obtainParcel() {
        // Null here, while the library returns a fresh parcel.
        return null;
    }

    public Parcel transact(Parcel data, int code) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
