// Stand-in for the ZXing writer as QrCodeActivity and PatronSummaryAdapter name it (new BarcodeWriter(6)); hands on to the real com.google.zxing.MultiFormatWriter.
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public final class BarcodeWriter {
    public BarcodeWriter(int kind) {
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return new MultiFormatWriter().encode(contents, format, width, height);
    }
}
