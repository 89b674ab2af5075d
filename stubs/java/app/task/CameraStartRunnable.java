// Stand-in for the outer camera-start runnable of the barcode scanner library (me.dm7 CameraHandlerThread.startCamera), device side, named by ScanActivity.
package app.task;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import camera.CameraOpener;
import camera.CameraThread;

public final class CameraStartRunnable implements Runnable {
    private final HandlerThread thread;
    private final int cameraId;

    /**
     * The kind argument is ignored.
     */
    public CameraStartRunnable(HandlerThread thread, int cameraId, int kind) {
        this.thread = thread;
        this.cameraId = cameraId;
    }

    // Runs on the camera thread: opens the camera (none when the device has none) and hands it to
    // the preview on the main thread through DispatchTask kind 5.
    @Override
    public void run() {
        Camera camera = null;
        // A negative id leaves the camera null, while the library opens the default camera for -1.
        if (cameraId >= 0) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        CameraRequest request = new CameraRequest(new CameraOpener(((CameraThread) thread).preview), cameraId);
        new Handler(Looper.getMainLooper()).post(new DispatchTask(request, camera, 5, false));
    }
}
