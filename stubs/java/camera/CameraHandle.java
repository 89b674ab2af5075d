// Stand-in for an outside-library type (me.dm7 barcode scanner CameraWrapper) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

import android.hardware.Camera;

public final class CameraHandle {
    public final Camera camera;

    public CameraHandle(Camera camera, int cameraId) {
        // The camera id is dropped, while the library wrapper keeps it.
        this.camera = camera;
    }
}
