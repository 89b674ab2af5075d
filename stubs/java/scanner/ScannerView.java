// Stand-in for the camera barcode scanner view (me.dm7 ZXingScannerView), device side, named by ScanActivity;
// deliverResult(text, format) is how a test or user hands it a scanned code.
package scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.task.DispatchTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ScannerView extends ScannerLayout {

    public ScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ScanResultListener handler) {
        this.resultHandler = handler;
    }

    // Stands in for the camera decoding a code: the result goes to the registered handler through
    // DispatchTask kind 6 on the main thread, as the library's handleResult posts it.
    public void deliverResult(String text, BarcodeFormat format) {
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, new Result(text, null, null, format), 6, false));
    }
}
