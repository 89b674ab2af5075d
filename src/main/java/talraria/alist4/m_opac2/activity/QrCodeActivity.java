/*
 * Draws the string passed as the "PatronBarcode" extra as a square QR code as wide as the screen,
 * using ZXing's MultiFormatWriter, and shows it in an ImageView. If encoding fails the error is
 * logged and the image stays empty.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import com.google.zxing.MultiFormatWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import app.listeners.MultiActionClickListener;

import com.google.zxing.common.BitMatrix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

public class QrCodeActivity extends BaseActivity {
    /**
     * MultiActionClickListener variant 6 handles the Back text.
     */
    public final MultiActionClickListener backClick;

    public QrCodeActivity() {
        this.backClick = new MultiActionClickListener(6, this);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentLayout(R.layout.activity_qr_code);
        this.configureActionBar("");
        this.setLeftText("Back", this.backClick);
        this.hideRightIcon();
        final String stringExtra = this.getIntent().getStringExtra("PatronBarcode");
        final ImageView imageView = (ImageView)this.findViewById(R.id.qr_code_image);
        final MultiFormatWriter barcodeWriter = new MultiFormatWriter();
        try {
            // Screen width serves as both width and height, so the code is square and fills the
            // width.
            final int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
            final BitMatrix encode = barcodeWriter.encode(stringExtra, BarcodeFormat.QR_CODE, widthPixels, widthPixels);
            final Bitmap bitmap = Bitmap.createBitmap(widthPixels, widthPixels, Bitmap.Config.ARGB_8888);
            // Each matrix cell becomes one pixel: set cells black, others transparent so the
            // background shows through.
            for (int i = 0; i < widthPixels; ++i) {
                for (int j = 0; j < widthPixels; ++j) {
                    bitmap.setPixel(i, j, encode.get(i, j) ? Color.BLACK : Color.TRANSPARENT);
                }
            }
            imageView.setImageBitmap(bitmap);
        }
        catch (WriterException ex) {
            Log.e("getGeneratePatronQRBarcode error", ex.getMessage());
        }
    }
}
