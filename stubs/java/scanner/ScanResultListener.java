// Compile-only stand-in for an outside-library type (me.dm7 barcode scanner ZXingScannerView.ResultHandler; its handleResult is the app's DispatchTask 6) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package scanner;

public interface ScanResultListener extends ResultHandler {
}
