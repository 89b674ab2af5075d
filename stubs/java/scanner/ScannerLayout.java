// Stand-in for an outside-library type (me.dm7 barcode scanner ZXingScannerView (result handler)) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package scanner;

import android.content.Context;
import camera.CameraPreviewBase;

public class ScannerLayout extends CameraPreviewBase {
    public ResultHandler resultHandler;

    public ScannerLayout(Context context) {
        super(context);
    }
}
