// Stand-in for an outside-library type (me.dm7 barcode scanner CameraPreview) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

public class CameraSession {
    private final CameraHandle camera;

    public CameraSession(CameraHandle camera) {
        this.camera = camera;
    }

    public void stop() {
        // Releases the camera, which the library preview stop leaves to its caller.
        if (camera != null && camera.camera != null) {
            camera.camera.release();
        }
    }
}
