// Stand-in for an outside-library type (me.dm7 barcode scanner BarcodeScannerView.setupCameraPreview) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

public interface ScannerPreviewView {
    void setupCameraPreview(CameraHandle camera);
}
