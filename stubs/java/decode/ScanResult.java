// Stand-in for an outside-library type (com.google.zxing.Result as the scanner hands it over) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package decode;

import com.google.zxing.BarcodeFormat;

public final class ScanResult {
    public final String text;
    public final BarcodeFormat format;

    public ScanResult(String text, BarcodeFormat format) {
        this.text = text;
        this.format = format;
    }
}
