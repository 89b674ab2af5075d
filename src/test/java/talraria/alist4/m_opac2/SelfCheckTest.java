package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.zxing.BarcodeFormat;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.ScanActivity;
import talraria.alist4.m_opac2.activity.SelfCheckActivity;

/** Job 18: self check-out from the main menu: scan, look the item up, check it out, show the reply. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    /** Scan button → scanner screen → a code read → its result back to the self check-out screen. */
    private static void scan(SelfCheckActivity self, String barcode) throws Exception {
        self.findViewById(R.id.self_check_scan_button).performClick();
        // The scan button must have started ScanActivity, or next throws.
        ScanActivity scanner = TestSupport.next(self, ScanActivity.class);
        scanner.scanner.deliverResult(barcode, BarcodeFormat.CODE_128);
        // Delivering a code makes the scanner finish itself; its result is only complete once it
        // is finishing.
        TestSupport.await(scanner::isFinishing);
        // leaving the scanner stops its camera thread
        Thread camera = scanner.scanner.cameraThread;
        // lifecycle gives the controller that start recorded, and pausing through it runs the
        // scanner's onPause.
        TestSupport.lifecycle(scanner).pause();
        TestSupport.assertEnds(camera);
        // The scanner's result code and intent reach the self check-out screen's result handling,
        // which starts the lookup.
        TestSupport.returnResult(self, scanner);
    }

    @Test
    public void scanLooksUpAndChecksOutItem() throws Exception {
        // The copy is new on every run, so the first barcode is always available at the start.
        TestSupport.freshLibrary("TUL", null); // check-outs change its loans
        MainActivity main = TestSupport.start(MainActivity.class, null);
        TestSupport.login(main, "carol", "carol789");
        main.onBtnSelfCheckClick(null);
        SelfCheckActivity self = TestSupport.next(main, SelfCheckActivity.class);

        // an available copy: title and author shown, no due date
        scan(self, "31001000102");
        // The lookup answers on a worker thread, so the test polls until the expected title
        // appears.
        TestSupport.await(() -> self.titleText.getText().toString().equals("Introduction to Algorithms"));
        assertEquals("31001000102", self.barcodeText.getText().toString());
        assertEquals("Cormen, Thomas H. 1956-", self.authorText.getText().toString());
        assertEquals(View.GONE, self.dueDateText.getVisibility());

        self.findViewById(R.id.self_check_checkout_button).performClick();
        // An emptied barcode field marks a finished check-out.
        TestSupport.await(() -> self.barcodeText.getText().length() == 0);
        assertEquals("Check out item is finished", TestSupport.latestMessage());

        // scanned again it is now on loan to carol, due in 14 days
        scan(self, "31001000102");
        TestSupport.await(() -> self.titleText.getText().length() > 0);
        assertEquals(View.VISIBLE, self.dueDateText.getVisibility());
        // LocalDate prints as yyyy-MM-dd, so the expected text is the date 14 days after the
        // machine's today with the end-of-day time appended.
        assertEquals(LocalDate.now().plusDays(14) + "T23:59:59", self.dueDateText.getText().toString());

        // a copy on loan to someone else is refused with the server's reason
        scan(self, "31001000101");
        // The title still holds the previous item, so only the matching barcode shows that the new
        // lookup has arrived.
        TestSupport.await(() -> self.titleText.getText().length() > 0 && self.barcodeText.getText().toString().equals("31001000101"));
        self.findViewById(R.id.self_check_checkout_button).performClick();
        TestSupport.await(() -> TestSupport.latestMessage().startsWith("Check out item is failed"));
        assertEquals("Check out item is failed : Item 31001000101 is already checked out.", TestSupport.latestMessage());
        // A refused check-out keeps the barcode, unlike a successful one, which clears it.
        assertEquals("31001000101", self.barcodeText.getText().toString());

        // a code the library does not know
        scan(self, "99999999999");
        TestSupport.await(() -> TestSupport.latestMessage().startsWith("Barcode not found"));
        assertEquals("Barcode not found. (99999999999)", TestSupport.latestMessage());
        // An unknown code leaves the barcode field empty.
        assertEquals("", self.barcodeText.getText().toString());
    }
}
