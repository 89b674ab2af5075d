// Stand-in for an obfuscated GMS class (Messenger wrapper in DispatchTask 2, measurement holder in TaskRunnable 18): compile-only.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.RemoteException;

public class e1_2 {
    public Object l;

    public e1_2(IBinder binder) throws RemoteException {
    }
}
