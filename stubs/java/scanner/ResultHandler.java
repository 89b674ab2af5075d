// Compile-only stand-in for an outside-library type (me.dm7 barcode scanner ZXingScannerView.ResultHandler) named by ScanActivity and merged class DispatchTask (cases 5 and 6).
package scanner;

public interface ResultHandler {
}
