// Stand-in for an outside-library type (me.dm7 barcode scanner CameraHandlerThread.startCamera request) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package app.task;

public final class CameraRequest {
    public final Object opener;
    public final int cameraId;

    public CameraRequest(Object opener, int cameraId) {
        this.opener = opener;
        this.cameraId = cameraId;
    }
}
