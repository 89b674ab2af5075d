/*
 * Logs in through the login screen, then opens each patron screen from a row of the summary list
 * and checks it against the test server's data. Screens load in the background, so each check
 * first waits with TestSupport.await on a list size, the displayed child of a view switcher, or a
 * showing dialog. shadowOf(list).populateItems() then builds the list rows so getChildAt can read
 * them. The helpers click rows, read text views, build expected dates and decode the drawn QR
 * code.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;
import talraria.alist4.m_opac2.activity.PatronDebtActivity;
import talraria.alist4.m_opac2.activity.PatronMessageActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import talraria.alist4.m_opac2.activity.QrCodeActivity;
import talraria.alist4.m_opac2.activity.SutPrivacyNoticeActivity;

/** Jobs 9, 10, 11, 13, 14: the patron's screens, opened from the summary after logging in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PatronTest {

    /** Clicks a summary row as the user does and builds the screen it opens. */
    private static <T extends android.app.Activity> T openRow(PatronSummaryActivity summary, int row, Class<T> type) {
        // The row view comes from the adapter's getView, and the row index is passed as both
        // position and id, as a tap would pass them to the summary's listener. TestSupport.next
        // then returns the screen the click started.
        ListView list = summary.summaryList;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return TestSupport.next(summary, type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        // Builds the expected date as today plus offset days in dd/MM/yyyy, the form the lists
        // show. day(-6) is six days ago, and Calendar.add rolls month and year, so offsets across
        // a month end still come out right.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private static AlertDialog awaitAlert(String title) {
        // Matching the title as well as the showing state stops an earlier dialog, such as the
        // overdue notice, from satisfying a wait meant for a later one. String.valueOf lets a null
        // title compare as "null" instead of throwing.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Reads the QR code the screen drew (transparent = light). */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource reads only the colour bits, so a fully transparent pixel such as
        // 0x00000000 would count as black. Turning every alpha-0 pixel opaque white lets the
        // reader see the light modules; decode throws if it finds no code.
        for (int i = 0; i < pixels.length; i++) if ((pixels[i] >>> 24) == 0) pixels[i] = 0xFFFFFFFF;
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Job 9: counts from alice's data, barcode and QR screen, the remote barcode picture, the overdue notice and never-show. */
    @Test
    public void summaryShowsCountsBarcodesAndOverdueNotice() throws Exception {
        TestSupport.freshLibrary("TUL", null); // tests of other jobs change alice's data
        PatronSummaryActivity summary = TestSupport.login("alice", "alice123");
        // rows: profile, debts 2, loans 3, holds 2, messages 2, favourites 3, preferred searches 2, history
        int[] counts = {-1, 2, 3, 2, 2, 3, 2, -1};
        // An expected count of -1 marks the profile and history rows, which carry no count.
        for (int i = 0; i < counts.length; i++) assertEquals("row " + i, counts[i], summary.summaryAdapter.getItem(i).count);
        ListView list = summary.summaryList;
        // Robolectric does not lay out list rows by itself; populateItems creates them so
        // getChildAt returns real row views.
        shadowOf(list).populateItems();
        View profile = list.getChildAt(0);
        assertEquals("Alice Smith", text(profile, R.id.textProfileNameBody));
        assertEquals("2000100001", text(profile, R.id.textBarcodeBody));
        assertEquals("Loans", text(list.getChildAt(2), R.id.textProfileLabel));
        assertEquals("(3)", text(list.getChildAt(2), R.id.textProfilePageCount));
        // barcodeImage must already hold a bitmap when the rows are built, unlike barcodePic
        // below, which loads later.
        assertTrue(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.barcodeImage)).getDrawable()).getBitmap() != null);
        // the library is not one with a privacy notice: nothing else opened
        assertNull(shadowOf(summary).peekNextStartedActivity());

        // alice has one overdue loan (Calculus): the notice; ticking "never show again" is stored
        AlertDialog notice = awaitAlert("Overdue items");
        assertEquals("You have 1 overdue library item", TestSupport.latestMessage());
        // Before the box is ticked, MUST_SHOW reads "0". Ticking neverShowAgain and pressing the
        // positive button is what writes "1" to the never-show store.
        assertEquals("0", summary.getSharedPreferences("MUST_SHOW_OVERDUE", 0).getString("MUST_SHOW", ""));
        summary.neverShowAgain.setChecked(true);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> !notice.isShowing());
        assertEquals("1", summary.getSharedPreferences("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", 0)
                .getString("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", ""));

        // the barcode picture from the server's ReadImage.aspx, through the image loader
        ImageView picture = profile.findViewById(R.id.barcodePic);
        // The picture arrives through the image loader after the summary is shown, so the test
        // polls until the ImageView holds a BitmapDrawable with a bitmap; only then must the
        // progress view be GONE.
        TestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        assertEquals(View.GONE, profile.findViewById(R.id.barcodeProgress).getVisibility());

        // the QR button opens the QR screen for the patron's barcode
        profile.findViewById(R.id.imgFriend).performClick();
        QrCodeActivity qr = TestSupport.next(summary, QrCodeActivity.class);
        Drawable code = ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable();
        // Decoding the drawn image, not just checking it exists, proves the code carries the
        // patron's barcode.
        assertEquals("2000100001", decodeQr(((BitmapDrawable) code).getBitmap()));
    }

    /**
     * Job 9: at a library whose code names SUT, the first login opens the privacy notice, which downloads its PDF
     * (address from the setting PRIVACY_NOTICE_URL, here the stand-in's).
     */
    @Test
    public void privacyNoticeOpensAfterLoginAtSutLibrary() throws Exception {
        HttpServer server = TestSupport.freshLibrary("SUT", null);
        // commit writes synchronously, so the notice screen started by the login below already
        // sees this address on the test server's port.
        RuntimeEnvironment.getApplication().getSharedPreferences("PRIVACY_NOTICE_URL", 0).edit().putString("PRIVACY_NOTICE_URL",
                "http://127.0.0.1:" + LibraryServer.port(server) + "/upload/privacy-notice.pdf").commit();
        PatronSummaryActivity summary = TestSupport.login("alice", "alice123");
        SutPrivacyNoticeActivity notice = TestSupport.next(summary, SutPrivacyNoticeActivity.class);
        assertTrue(TestSupport.texts(notice).contains("Privacy notice"));
        // the downloaded PDF is handed to a PDF viewer
        Intent[] viewer = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the intent out
        // of the condition. getNextStartedActivity removes the intent from the queue, so it is
        // kept on the poll that finds it.
        TestSupport.await(() -> (viewer[0] = shadowOf(notice).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        // ISO_8859_1 maps every byte to one char, so the binary PDF decodes without error and its
        // header and text can be matched directly.
        String pdf = new String(Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Privacy notice of Demo University Library"));
    }

    /** Job 10: alice's loans; renewing Calculus (on hold for bob) and The Art of Computer Programming. */
    @Test
    public void loansRenewSelectedReportsRenewedAndRefused() throws Exception {
        TestSupport.freshLibrary("TUL", null);
        PatronCheckOutActivity loans = openRow(TestSupport.login("alice", "alice123"), 2, PatronCheckOutActivity.class);
        // The rows are read only once all three loans are loaded and the switcher shows child 0.
        TestSupport.await(() -> loans.checkoutItems.size() == 3 && loans.viewSwitcher.getDisplayedChild() == 0);
        ListView list = loans.listView;
        shadowOf(list).populateItems();
        assertFalse(loans.renewButton.isEnabled()); // nothing selected yet
        View calculus = null, knuth = null;
        // Rows are found by title, so the checks do not depend on the order in which the server
        // returns loans.
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.textTitle);
            if (title.equals("Calculus")) calculus = list.getChildAt(i);
            if (title.equals("The Art of Computer Programming")) knuth = list.getChildAt(i);
        }
        assertEquals("31001000301", text(calculus, R.id.textBarcode));
        assertEquals(day(-6), text(calculus, R.id.textDueDate));
        assertEquals(day(4), text(knuth, R.id.textDueDate));
        ((CheckBox) calculus.findViewById(R.id.checkBox)).performClick();
        ((CheckBox) knuth.findViewById(R.id.checkBox)).performClick();
        assertTrue(loans.renewButton.isEnabled());
        loans.renewButton.performClick();

        awaitAlert("Renewal result");
        // One renewal succeeds and one is refused. The refusal lists the title with the server's
        // reason, and each part ends in a blank line.
        assertEquals("Renew successful 1 item.\n\nRenew fail 1 item.\n\n"
                + "Calculus : Calculus is on hold for another patron and cannot be renewed.\n\n", TestSupport.latestMessage());
        // the list reloads: Knuth now due 14 days after its old due date, Calculus unchanged
        TestSupport.await(() -> loans.viewSwitcher.getDisplayedChild() == 0);
        shadowOf(list).populateItems();
        String shown = TestSupport.texts(loans);
        // day(18) is the renewed loan's old due date, day(4), plus 14 days; the refused loan still
        // shows day(-6).
        assertTrue(shown, shown.contains(day(18)));
        assertTrue(shown, shown.contains(day(-6)));
    }

    /** Job 11: loan history by date range (March 2015) and all; export to e-mail; delete a row. */
    @Test
    public void loanHistoryByRangeAllExportAndDelete() throws Exception {
        TestSupport.freshLibrary("TUL", null);
        PatronSummaryActivity summary = TestSupport.login("alice", "alice123");
        PatronCheckOutHistoryActivity criteria = openRow(summary, 7, PatronCheckOutHistoryActivity.class);
        criteria.fromDateButton.performClick();
        // Calendar months count from 0, so month 2 is March. The buttons show 1/3/2015 without
        // zero padding, while list rows show 16/03/2015.
        TestSupport.pickDate(2015, 2, 1);
        criteria.toDateButton.performClick();
        TestSupport.pickDate(2015, 2, 31);
        assertEquals("1/3/2015", criteria.fromDateButton.getText().toString());
        assertEquals("31/3/2015", criteria.toDateButton.getText().toString());
        criteria.findViewById(R.id.btnSubmitCheckOutHistory).performClick();
        PatronCheckOutHistoryDisplayDataActivity range = TestSupport.next(criteria, PatronCheckOutHistoryDisplayDataActivity.class);
        TestSupport.await(() -> range.historyList.size() > 0 && range.viewSwitcher.getDisplayedChild() == 0);
        shadowOf(range.listView).populateItems();
        assertEquals(1, range.historyList.size());
        assertEquals("A History of Siam", text(range.listView.getChildAt(0), R.id.textTitle));
        assertEquals("16/03/2015", text(range.listView.getChildAt(0), R.id.textDate));

        // The cancel button on the criteria screen opens the history with no date range, which
        // holds three records.
        criteria.findViewById(R.id.btnCancelCheckOutHistory).performClick();
        PatronCheckOutHistoryDisplayDataActivity all = TestSupport.next(criteria, PatronCheckOutHistoryDisplayDataActivity.class);
        TestSupport.await(() -> all.historyList.size() > 0 && all.viewSwitcher.getDisplayedChild() == 0);
        assertEquals(3, all.historyList.size());

        // export: the right action-bar text sends the history by e-mail
        all.rightTextButton.performClick();
        AlertDialog sent = awaitAlert("Success");
        assertEquals("Done.", TestSupport.latestMessage());
        sent.dismiss();

        // delete the first row (A History of Siam): confirm, then the list reloads without it
        shadowOf(all.listView).populateItems();
        // Each history row has its own delete button, id buttonCancel, which asks for confirmation
        // before anything is removed.
        all.listView.getChildAt(0).findViewById(R.id.buttonCancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this record from your history?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming reloads the list from the server, so the wait is for two records and for the
        // switcher to show child 0 again.
        TestSupport.await(() -> all.historyList.size() == 2 && all.viewSwitcher.getDisplayedChild() == 0);
        shadowOf(all.listView).populateItems();
        assertFalse(TestSupport.texts(all).contains("A History of Siam"));
    }

    /** Job 13: alice's two debts as the server lists them. */
    @Test
    public void debtsListTheServersDebts() throws Exception {
        TestSupport.freshLibrary("TUL", null);
        PatronDebtActivity debts = openRow(TestSupport.login("alice", "alice123"), 1, PatronDebtActivity.class);
        TestSupport.await(() -> debts.debtList.size() == 2 && debts.viewSwitcher.getDisplayedChild() == 0);
        shadowOf(debts.listView).populateItems();
        String shown = TestSupport.texts(debts);
        assertTrue(shown, shown.contains("Overdue: Calculus"));
        assertTrue(shown, shown.contains("Lost item replacement: Road Map of Thailand"));
        // Only the screen's text is compared: both reasons with their titles and the amount
        // 250.00, not which row holds each.
        assertTrue(shown, shown.contains("250.00"));
    }

    /** Job 14: alice's two messages as the server lists them. */
    @Test
    public void messagesListTheServersMessages() throws Exception {
        TestSupport.freshLibrary("TUL", null);
        PatronMessageActivity messages = openRow(TestSupport.login("alice", "alice123"), 4, PatronMessageActivity.class);
        TestSupport.await(() -> messages.messages.size() == 2 && messages.switcher.getDisplayedChild() == 0);
        shadowOf(messages.messageList).populateItems();
        String shown = TestSupport.texts(messages);
        assertTrue(shown, shown.contains("Calculus is overdue. Please return or renew it."));
        assertTrue(shown, shown.contains("Four Reigns is ready for pick-up at Central Library."));
        // day(-1) expects one message dated yesterday, in the list's dd/MM/yyyy form.
        assertTrue(shown, shown.contains(day(-1)));
    }
}
