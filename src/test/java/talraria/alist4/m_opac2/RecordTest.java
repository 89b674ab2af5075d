/*
 * Exercises the record detail screen, holds placed from it, and the holds screen, under
 * Robolectric against a library server that each test starts fresh. The helpers chain the usual
 * path: the main menu opens a search, a result row opens the detail, and a login screen started by
 * a parent is completed and its result handed back to that parent. Rows are read the way the
 * adapters draw them, with every text ending in a newline, so expectations are written as "text\n"
 * sequences. The same ChangeReceiveActivity flow serves both placing a hold with a chosen pick-up
 * branch and moving an existing hold's pick-up.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;

/** Jobs 6 (record detail), 7 (hold from a record) and 12 (holds). Each test has its own fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Holds the most recently started server; the hold test replaces it midway, and ports are
     * always read from the current value.
     */
    HttpServer server;

    /** Main menu search for a title term; the result list once it shows the hits. */
    private static BibListActivity search(MainActivity main, String title, int hits) {
        // Opens the result list from the main menu's search button and submits the title term at
        // once.
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        list.searchView.setQuery(title, true);
        // Returns only after the adapter holds exactly the expected number of hits.
        TestSupport.await(() -> list.listAdapter.getCount() == hits);
        return list;
    }

    /** The result row (1 = first, after the header) opens its detail; waits until the detail's requests are answered. */
    private static BibDetailActivity open(BibListActivity list, int row) {
        // Rows are counted from the header at position 0, so 1 is the first hit.
        list.resultListView.performItemClick(null, row, row);
        BibDetailActivity detail = TestSupport.next(list, BibDetailActivity.class);
        // The detail screen is treated as loaded once every one of its switchers is back on child
        // 0; any section still loading keeps the wait going.
        TestSupport.await(() -> detail.bibInfoSwitcher.getDisplayedChild() == 0 && detail.availableSwitcher.getDisplayedChild() == 0
                && detail.holdingSwitcher.getDisplayedChild() == 0 && detail.orderSwitcher.getDisplayedChild() == 0
                && detail.itemSwitcher.getDisplayedChild() == 0 && detail.mainSwitcher.getDisplayedChild() == 0);
        return detail;
    }

    /** The login screen the parent opened for a result: signs in and hands the result back to the parent. */
    private static void login(Activity parent, String user, String password) {
        // Peeking leaves the started intent in place, so the TestSupport.next call below can still
        // take it.
        TestSupport.await(() -> shadowOf(parent).peekNextStartedActivity() != null);
        MemberLoginActivity login = TestSupport.next(parent, MemberLoginActivity.class);
        TestSupport.signIn(login, user, password);
        // Hands the login screen's result back to the parent, which then carries on with the
        // action that asked for the login.
        TestSupport.returnResult(parent, login);
    }

    /** Texts of one list row as the adapter draws it. */
    private static String row(ListView list, int position) {
        // Renders the row with no view to reuse; TestSupport.collect ends each text with a
        // newline, for example "Title\nLearning Python\n".
        StringBuilder out = new StringBuilder();
        TestSupport.collect(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Rows are joined with nothing between them, so expectations run across rows as one
        // continuous string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(row(list, i));
        return out.toString();
    }

    private static int star(BibDetailActivity detail) {
        // Returns the resource id the star drawable was created from, which the tests compare with
        // the framework's filled and empty star drawables.
        return shadowOf(detail.leftIconButton.getDrawable()).getCreatedFromResId();
    }

    /** Job 6: brief, full and MARC lists, type icon and label, items with location and map link, orders; add to favourites. */
    @Test
    public void recordDetailShowsTabsItemsOrdersAndAddsFavourite() throws Exception {
        // The main screen is started before the server is made fresh; the search below runs
        // against the fresh server.
        MainActivity main = TestSupport.start(MainActivity.class, null);
        server = TestSupport.freshLibrary("TUL", null);
        BibListActivity list = search(main, "python", 1);
        BibDetailActivity detail = open(list, 1);
        // The base address of the server's services, used to check the map link the item row
        // builds.
        String base = "http://127.0.0.1:" + LibraryServer.port(server) + "/opac/Services";

        // The title and record number sit in the header, outside the tab lists.
        assertEquals("Learning Python", ((TextView) detail.findViewById(R.id.bibTitle_textView)).getText().toString());
        assertEquals("Bib#9", ((TextView) detail.findViewById(R.id.bibNumber_textView)).getText().toString());
        // material type EB: label "E-books", icon code CF (computer)
        assertEquals("E-books", detail.bibText.getText().toString());
        // The cover shows the icon chosen by the material type's icon code, not by the material
        // type itself.
        assertEquals(R.drawable.icon_computer_primary, shadowOf(detail.coverImageView.getDrawable()).getCreatedFromResId());
        // brief (above the tabs), full (tab 1) and MARC (tab 2)
        assertEquals("Title\nLearning Python\nAuthor\nLutz, Mark\nPublisher\nSebastopol, CA : O'Reilly, 2013\nYear\n2013\n",
                rows(detail.bibInfoListView));
        // The full list is read from the first tab's view and checked by parts, since its complete
        // text is long.
        String full = rows(detail.availableListView);
        assertTrue(full, full.contains("Edition\n5th ed.\n") && full.contains("Subject\nPython (Computer program language)\n")
                && full.contains("Material type\nE-books\n") && full.contains("URL\nhttps://example.org/ebooks/learning-python?format[]=pdf\n")); // a link that is no valid regex
        // The MARC tab shows the tag, the indicators and then each subfield as "$code value", one
        // per text.
        String marc = rows(detail.holdingListView);
        assertTrue(marc, marc.contains("020\n") && marc.contains("$a 9781449355739\n")
                && marc.contains("856\n40\n$u https://example.org/ebooks/learning-python?format[]=pdf\n"));
        // items: one copy at the Central Library, on loan to alice, with its shelf map
        assertEquals("Notes (1)", detail.notesTitle.getText().toString());
        // Row 0 is the record's only copy.
        String item = row(detail.itemListView, 0);
        // The checked-out text ends in a due date, so only its start is compared.
        assertTrue(item, item.contains("General Collection\nQA76.73.P98 L88 2013\nCentral Library\nGeneral Stacks, 2nd floor\nChecked out, due "));
        // A fresh row is drawn to get at its map link view.
        TextView map = detail.itemListView.getAdapter().getView(0, null, detail.itemListView).findViewById(R.id.textMapLink);
        assertEquals("Map", map.getText().toString());
        // The link is a URLSpan over the three characters of "Map"; the first span found must
        // carry the map address for the copy's shelf.
        assertEquals(base + "/Map.aspx?Image=floor2.png&Icon=pin&x=130&y=92&url=shelf-QA",
                ((android.text.Spanned) map.getText()).getSpans(0, 3, android.text.style.URLSpan.class)[0].getURL());
        // orders: one copy on order for the Central Library
        assertEquals("Related titles (1)", detail.relatedTitle.getText().toString());
        // The holding layout is shown because the record has an order.
        assertEquals(View.VISIBLE, detail.holdingLayout.getVisibility());
        assertTrue(row(detail.orderListView, 0), row(detail.orderListView, 0).contains("Central Library\n1\n") && row(detail.orderListView, 0).contains("On order\n"));

        // the star asks for a login first, then adds the record to the favourites
        assertEquals(android.R.drawable.btn_star_big_off, star(detail));
        // Without a ticket, the first tap only opens the login screen.
        detail.leftIconButton.performClick();
        login(detail, "alice", "alice123");
        // After the login the star has to be tapped again to add the record.
        detail.leftIconButton.performClick();
        TestSupport.await(() -> star(detail) == android.R.drawable.btn_star_big_on);
        // the server keeps it: the record opened again shows the filled star
        BibDetailActivity again = open(list, 1);
        TestSupport.await(() -> star(again) == android.R.drawable.btn_star_big_on);
        // tapping the filled star takes it out again
        again.leftIconButton.performClick();
        // Also waits for isProcessing to clear, so the removal request has finished before the
        // test ends.
        TestSupport.await(() -> star(again) == android.R.drawable.btn_star_big_off && !again.isProcessing);
    }

    /** Job 7: HoldItem from an item row asks for a login first (no ticket), then holds; HoldItemByBranchDest through ChangeReceiveActivity. */
    @Test
    public void holdItemFromRecordAfterLoginAndByPickupBranch() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        // a library that offers no pick-up choice: the item row's hold button sends HoldItem
        Path noChoice = Files.createTempFile("library-data", ".txt");
        noChoice.toFile().deleteOnExit();
        // The replace needs the exact text "AllowChangePlace | True"; if that text is absent the
        // copy keeps pick-up choice on.
        Files.writeString(noChoice, Files.readString(Path.of("stubs/server/library-data.txt"))
                .replace("AllowChangePlace | True", "AllowChangePlace | False"));
        // Starts the server with the edited data file instead of the default one.
        server = TestSupport.freshLibrary("TUL", noChoice.toString());
        BibDetailActivity detail = open(search(main, "algorithms", 2), 1);
        assertEquals("Introduction to Algorithms", ((TextView) detail.findViewById(R.id.bibTitle_textView)).getText().toString());
        // Row 1 is the copy at the Science Library, available to hold.
        assertTrue(row(detail.itemListView, 1), row(detail.itemListView, 1).contains("Science Library\nScience Stacks\nAvailable\n"));
        // a row drawn for the copy with no shelf map (103), then reused for one with a map (102), shows the map link
        View reused = detail.itemListView.getAdapter().getView(2, null, detail.itemListView);
        // Drawn for the copy with no shelf map, the row hides its map link.
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.textMapLink).getVisibility());
        // Passing the same view back as the reused view checks that the adapter makes the link
        // visible again for a copy that has a map.
        detail.itemListView.getAdapter().getView(1, reused, detail.itemListView);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.textMapLink).getVisibility());
        // The hold button of row 1 starts the login screen, because no ticket exists yet.
        holdButton(detail, 1).performClick(); // item 102, no ticket yet
        login(detail, "carol", "carol789");
        // After the login the hold request goes out; the loading dialog closing and the item
        // section back on child 0 mean it has been answered.
        TestSupport.await(() -> !detail.loadingDialog.isShowing() && detail.itemSwitcher.getDisplayedChild() == 0);
        // the server has the hold: holding the same title again is refused with its reason
        holdButton(detail, 1).performClick();
        // The refusal appears as a new alert dialog, so the wait ends once the newest dialog is no
        // longer the loading one.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != detail.loadingDialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("You already have a hold on Introduction to Algorithms.", TestSupport.latestMessage());

        // a library with pick-up choice: branch and date are chosen on ChangeReceiveActivity (HoldItemByBranchDest)
        server = TestSupport.freshLibrary("TUL", null);
        // The fresh server no longer knows the ticket from before, so the patron button leads to a
        // login screen that has to be completed again.
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        TestSupport.await(() -> login.viewSwitcher.getDisplayedChild() == 0); // the old ticket is refused here
        TestSupport.signIn(login, "carol", "carol789");
        // A one-hit search for calculus; row 1 opens its detail.
        BibDetailActivity calculus = open(search(main, "calculus", 1), 1);
        // The detail learns from the server whether pick-up can be chosen; the hold button acts on
        // that flag, so it is awaited first.
        TestSupport.await(() -> calculus.canChangeReceive);
        // With pick-up choice on, the hold button opens ChangeReceiveActivity instead of sending
        // the hold at once.
        holdButton(calculus, 1).performClick(); // item 302
        ChangeReceiveActivity change = TestSupport.next(calculus, ChangeReceiveActivity.class);
        // The screen starts with the branch list loaded and the Central Library, code CEN, chosen.
        TestSupport.await(() -> change.branchSpinner.isEnabled() && change.branchAcceptCode.equals("CEN"));
        // Position 2 of the branch list is the Town Library, code TWN, as the next wait checks.
        change.branchSpinner.setSelection(2);
        TestSupport.await(() -> change.branchAcceptCode.equals("TWN"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1); // the Town Library's lead time
        // Calendar.MONTH counts from 0, so one is added to match the button's day/month/year text;
        // tomorrow 5 March gives "5/3/" followed by the year.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR),
                change.dateButton.getText().toString());
        // Submitting sends the hold with the chosen branch and date and finishes the screen.
        change.findViewById(R.id.btnRequestSubmit).performClick();
        // Handing the result back lets the detail screen refresh once the hold is in.
        TestSupport.returnResult(calculus, change);
        TestSupport.await(() -> !calculus.loadingDialog.isShowing() && calculus.itemSwitcher.getDisplayedChild() == 0);
        // the holds list the app reads shows it with the chosen pick-up branch
        PatronHoldActivity holds = TestSupport.start(PatronHoldActivity.class, new Intent(main, PatronHoldActivity.class));
        TestSupport.await(() -> holds.holdAdapter.getCount() == 1);
        // The single hold shows the calculus title and the branch chosen above.
        assertTrue(row(holds.listView, 0), row(holds.listView, 0).startsWith("Calculus\n") && row(holds.listView, 0).contains("Town Library\n"));
    }

    private static View holdButton(BibDetailActivity detail, int item) {
        // A freshly drawn row for that item position; clicking its hold button runs the adapter's
        // action for that item.
        return detail.itemListView.getAdapter().getView(item, null, detail.itemListView).findViewById(R.id.buttonHold);
    }

    /** Job 12: the holds screen asks for a login, lists the holds, cancels one and moves the other's pick-up. */
    @Test
    public void holdsListCancelAndChangePickup() throws Exception {
        server = TestSupport.freshLibrary("TUL", null);
        // Started from the application context, with no ticket, so the screen opens the login
        // first.
        PatronHoldActivity holds = TestSupport.start(PatronHoldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatronHoldActivity.class));
        // Completes that login and hands the result back, after which the holds load.
        login(holds, "alice", "alice123");
        TestSupport.await(() -> holds.holdAdapter.getCount() == 2);
        String first = row(holds.listView, 0);
        // The first hold is checked by its title, its pick-up branch and its author.
        assertTrue(first, first.startsWith("Four Reigns\n") && first.contains("Central Library\n") && first.contains("Pramoj, Kukrit\n"));
        assertTrue(row(holds.listView, 1), row(holds.listView, 1).startsWith("A History of Siam\n") && row(holds.listView, 1).contains("Town Library\n"));

        // cancel the first hold (item 501) and confirm
        holds.listView.getAdapter().getView(0, null, holds.listView).findViewById(R.id.buttonCancel).performClick();
        // The cancel button asks for confirmation before anything is sent.
        assertTrue(holds.cancelDialog.isShowing());
        holds.cancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Cancelling goes to the server; the list reloads with one hold left.
        TestSupport.await(() -> holds.holdAdapter.getCount() == 1);
        assertTrue(row(holds.listView, 0), row(holds.listView, 0).startsWith("A History of Siam\n"));

        // change the title hold's pick-up from the Town Library to the Central Library (lead time 0: today)
        holds.listView.getAdapter().getView(0, null, holds.listView).findViewById(R.id.buttonChange).performClick();
        // The change button opens the same ChangeReceiveActivity used for placing holds.
        ChangeReceiveActivity change = TestSupport.next(holds, ChangeReceiveActivity.class);
        // The spinner is enabled only once the branches have loaded.
        TestSupport.await(change.branchSpinner::isEnabled);
        assertEquals(3, change.branchSpinner.getCount());
        // The hold's current pick-up branch is chosen when the screen opens.
        assertEquals("Town Library", change.branchSpinner.getSelectedItem().toString());
        // the Science Library needs 40 days: the date runs into a later month
        change.branchSpinner.setSelection(1);
        // Position 1 is the Science Library, code SCI.
        TestSupport.await(() -> change.branchAcceptCode.equals("SCI"));
        Calendar later = Calendar.getInstance();
        // The Science Library's 40-day lead time moves the earliest pick-up date past the current
        // month.
        later.add(Calendar.DAY_OF_MONTH, 40);
        assertEquals(later.get(Calendar.DAY_OF_MONTH) + "/" + (later.get(Calendar.MONTH) + 1) + "/" + later.get(Calendar.YEAR),
                change.dateButton.getText().toString());
        // Back to position 0, the Central Library, whose lead time of 0 gives today's date.
        change.branchSpinner.setSelection(0);
        TestSupport.await(() -> change.branchAcceptCode.equals("CEN"));
        assertEquals("Central Library", change.branchSpinner.getSelectedItem().toString());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR),
                change.dateButton.getText().toString());
        change.findViewById(R.id.btnRequestSubmit).performClick();
        // Submitting finishes the screen immediately, before the result is handed back.
        assertTrue(change.isFinishing());
        TestSupport.returnResult(holds, change);
        // The list reloads after the change and shows the new pick-up branch.
        TestSupport.await(() -> holds.holdAdapter.getCount() == 1 && row(holds.listView, 0).contains("Central Library\n"));
    }
}
