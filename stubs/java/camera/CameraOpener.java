// Stand-in for an outside-library type (me.dm7 barcode scanner CameraHandlerThread (its scanner view)) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package camera;

public class CameraOpener {
    public final ScannerPreviewView view;

    public CameraOpener(ScannerPreviewView view) {
        this.view = view;
    }
}
