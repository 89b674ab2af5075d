// Stand-in for an outside-library type (me.dm7 barcode scanner BarcodeScannerView, device side) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraPreviewBase extends FrameLayout implements ScannerPreviewView {
    public CameraThread cameraThread;
    public CameraSession cameraSession;

    public CameraPreviewBase(Context context) {
        super(context);
    }

    @Override
    public void setupCameraPreview(CameraHandle camera) {
        // Only records the camera, while the library also builds and shows the preview.
        this.cameraSession = new CameraSession(camera);
    }

    public void stopCamera() {
        if (cameraSession != null) {
            cameraSession.stop();
            cameraSession = null;
        }
        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }
    }
}
