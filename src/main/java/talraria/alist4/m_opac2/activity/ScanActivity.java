/*
 * Hosts a full-screen ScannerView and receives its scan results as a ScanResultListener. onResume
 * registers this activity, picks a camera, makes sure the preview has a CameraThread, and posts
 * CameraStartRunnable to that thread's looper so the camera is started off the main thread.
 * onPause stops the camera, and the next onResume starts it again.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import scanner.ScanResultListener;
import scanner.ScannerView;

import camera.CameraPreviewBase;
import camera.CameraThread;

import app.listeners.MultiActionClickListener;

import app.task.CameraStartRunnable;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class ScanActivity extends BaseActivity implements ScanResultListener {
    /**
     * MultiActionClickListener variant 7 handles the Back text.
     */
    public final MultiActionClickListener backClick;
    public ScannerView scanner;

    public ScanActivity() {
        this.backClick = new MultiActionClickListener(7, this);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // If building ScannerView throws, the error is logged and scanner stays null, but the
        // action bar is still set up.
        try {
            this.scanner = new ScannerView(this);
            this.setContentView(this.scanner);
        }
        catch (Exception ex) {
            Log.e("onCreate@ScanActivity", ex.getMessage());
        }
        this.configureActionBar(this.getString(R.string.title_scan));
        this.setLeftText("Back", this.backClick);
        this.hideRightIcon();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.scanner.setResultHandler(this);
        final CameraPreviewBase preview = this.scanner;
        // Use the first back-facing camera, otherwise the last camera found
        final int numberOfCameras = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays -1 when there are no cameras; with cameras {0 front, 1 back} the loop stops at 1,
        // and with no back camera it ends on the last index.
        int cameraId = -1;
        for (int index = 0; index < numberOfCameras; index++) {
            cameraId = index;
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        // The thread is created once and kept on the preview, so later resumes reuse it while it
        // is still set.
        if (preview.cameraThread == null) {
            final CameraThread thread = new CameraThread("CameraHandlerThread");
            thread.preview = preview;
            thread.start();
            preview.cameraThread = thread;
        }
        final HandlerThread cameraThread = preview.cameraThread;
        // Opening the camera is posted to the camera thread's looper with variant 2 and the chosen
        // camera id, so the main thread does not wait on it.
        new Handler(cameraThread.getLooper()).post(new CameraStartRunnable(cameraThread, cameraId, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the camera and quits the camera thread; onResume starts both again.
        this.scanner.stopCamera();
    }
}
