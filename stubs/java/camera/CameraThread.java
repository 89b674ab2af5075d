// Stand-in for an outside-library type (me.dm7 barcode scanner CameraHandlerThread) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

import android.os.HandlerThread;

public class CameraThread extends HandlerThread {
    public CameraPreviewBase preview;

    public CameraThread(String name) {
        super(name);
    }
}
