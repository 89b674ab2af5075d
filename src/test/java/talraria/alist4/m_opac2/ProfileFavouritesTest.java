/*
 * Drives the patron profile and favourites screens under Robolectric against a freshly started
 * library server, and checks both what the screens show and what the server stores afterwards.
 * Each test logs in through TestSupport, walks from the patron summary into the screen under test
 * with TestSupport.next, and waits with TestSupport.await for background loads before it asserts.
 * The private helpers read spinner lists, form boxes and list rows the way they are drawn, so
 * assertions compare displayed texts rather than model objects. Server state is read back through
 * LibraryServer.row and LibraryServer.outbox, keyed by the port of the server the test started.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.CodeName;
import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;

/** Jobs 15 (profile: view, edit, save) and 16 (favourite folders, their records, export by e-mail). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFavouritesTest {

    /**
     * Casts every element to CodeName and keeps its code, so a spinner's backing list can be
     * compared as plain codes; a list holding anything else fails the test with a
     * ClassCastException.
     */
    private static List<String> codes(List<?> list) {
        return list.stream().map(o -> ((CodeName) o).code).collect(java.util.stream.Collectors.toList());
    }

    private static void select(Spinner spinner, List<?> list, String code) {
        // The position is looked up by code, so the test does not depend on the order the server
        // sends the entries; a code that is not in the list gives indexOf -1.
        spinner.setSelection(codes(list).indexOf(code));
        // An await whose condition is already true, used after each selection so the selection
        // goes through the same wait step as the rest of the test before the caller continues.
        TestSupport.await(() -> true);
    }

    /**
     * Covers viewing the profile, editing it, saving to the server, shutting down the form's
     * worker thread, and the profile reloading afterwards.
     */
    @Test
    public void profileShowsAndEditSavesToServer() throws Exception {
        // The server handle is kept because the stored patron row is read back later through its
        // port.
        HttpServer server = TestSupport.freshLibrary("TUL", null);
        PatronSummaryActivity summary = TestSupport.login("bob", "bob456");
        // Position 0 of the summary list is the entry that opens the profile screen, as the next
        // line expects.
        summary.summaryList.performItemClick(null, 0, 0);
        PatronProfileActivity profile = TestSupport.next(summary, PatronProfileActivity.class);
        // The profile loads in the background; the name is the signal that the load has finished,
        // and the other fields are then read without further waiting.
        TestSupport.await(() -> profile.nameView.getText().toString().equals("Bob Jones"));
        assertEquals("2000100002", profile.barcodeView.getText().toString());
        assertEquals("bob@example.org", profile.emailView.getText().toString());
        assertEquals("Male", profile.genderView.getText().toString());
        assertEquals("Faculty of Engineering", profile.facultyView.getText().toString());
        assertEquals("3 River Lane, Nonthaburi", profile.addressView.getText().toString());
        assertEquals("Thai", profile.languageView.getText().toString());

        // The bar's right text button opens the edit form for the same patron.
        profile.rightTextButton.performClick();
        PatronEditProfileActivity edit = TestSupport.next(profile, PatronEditProfileActivity.class);
        // titles and faculties from the server, the patron's own ones selected; departments of that faculty
        TestSupport.await(() -> edit.titleList.size() == 4 && edit.facultyList.size() == 3 && edit.departmentList.size() == 2);
        // Waits for all three lists together so no assertion below reads a spinner that is still
        // half filled.
        assertEquals(List.of("MR", "MS", "MRS", "DR"), codes(edit.titleList));
        assertEquals("Mr.", edit.titleSpinner.getSelectedItem().toString());
        assertEquals("Faculty of Engineering", edit.facultySpinner.getSelectedItem().toString());
        // The department list holds only the departments of the patron's current faculty, two
        // entries here.
        assertEquals(List.of("CPE", "CIV"), codes(edit.departmentList));
        assertEquals("Department of Computer Engineering", edit.departmentSpinner.getSelectedItem().toString());
        assertTrue(edit.maleRadio.isChecked() && edit.maleRadio.getText().toString().equals("Male"));

        // another faculty: the department list follows it
        select(edit.facultySpinner, edit.facultyList, "SCI");
        // Changing the faculty reloads the departments, so the new list has to be awaited before a
        // department can be chosen from it.
        TestSupport.await(() -> codes(edit.departmentList).equals(List.of("MATH", "CHEM")));
        // Picked from the reloaded list; choosing before the await could find no such code.
        select(edit.departmentSpinner, edit.departmentList, "CHEM");
        select(edit.titleSpinner, edit.titleList, "DR");
        // The home address is reached through its field directly; e-mail and phone are found by
        // their labels below.
        edit.homeAddressEdit.setText("7 Lake View, Pathum Thani");
        // each box filled by the label above it
        box(edit, "E-mail").setText("bob.jones@example.org");
        // The phone value is checked later both in the stored row and on the reloaded profile.
        box(edit, "Phone").setText("021112222");
        // Saving runs in the background; the form finishes itself once the server has answered.
        edit.rightTextButton.performClick();
        TestSupport.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Reads the stored patron row by its username column, so the check is against what the
        // server kept, not what the form shows.
        Map<String, String> stored = LibraryServer.row(LibraryServer.port(server), "patron", "Username", "bob");
        assertEquals("bob.jones@example.org", stored.get("Email"));
        assertEquals("021112222", stored.get("Telephone"));
        // Fax was never touched in the form, so this checks that saving leaves unedited fields as
        // they were stored.
        assertEquals("029876544", stored.get("Fax"));
        // The male radio button was still checked at save time, and the server stores it as the
        // code "M".
        assertEquals("M", stored.get("Sex"));
        // the closed form ends its field-permission thread
        Thread permission = edit.permissionController.workerHandler.getLooper().getThread();
        // Drives the lifecycle in Android's order, pause then stop then destroy, which is where
        // the form ends its worker.
        TestSupport.lifecycle(edit).pause().stop().destroy();
        // Fails the test if the captured thread is still running after destroy.
        TestSupport.assertEnds(permission);

        // back on the profile, reloaded from the server
        TestSupport.returnResult(profile, edit);
        // The profile reloads asynchronously after the result is handed back; the new address is
        // the signal that the reload is done.
        TestSupport.await(() -> profile.addressView.getText().toString().equals("7 Lake View, Pathum Thani"));
        assertEquals("Faculty of Science", profile.facultyView.getText().toString());
        // The title shown with the first name now follows the DR choice made in the form.
        assertEquals("Dr. -", profile.titleFirstNameView.getText().toString());
        // The name was not edited, so it must come back unchanged from the reload.
        assertEquals("Bob Jones", profile.nameView.getText().toString());
        assertEquals("Male", profile.genderView.getText().toString());
        assertEquals("bob.jones@example.org", profile.emailView.getText().toString());
        assertEquals("021112222", profile.phoneView.getText().toString());
    }

    /** The text box that follows the given label in the edit form. */
    private static EditText box(Activity activity, String label) {
        // The form is taken to be the parent of the family-name field, with each label and its box
        // as neighbouring children of that group.
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.familyName).getParent();
        // The loop stops one child before the end so that i + 1 is always a valid index; the first
        // label that matches wins.
        for (int i = 0; i + 1 < form.getChildCount(); i++)
            if (form.getChildAt(i) instanceof TextView && ((TextView) form.getChildAt(i)).getText().toString().equals(label))
                return (EditText) form.getChildAt(i + 1);
        // A label that is missing from the form fails the test with its name in the message.
        throw new AssertionError("no box labelled " + label);
    }

    /** The rows a list shows: the visible texts of each row view, " " between texts, " | " between rows. */
    private static String rows(ListView list) {
        // One string per adapter row; rows are rendered with no view to reuse, so every row is
        // drawn from scratch.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            TestSupport.collect(list.getAdapter().getView(i, null, list), row);
            // TestSupport.collect ends each text with a newline, so texts "A" and "B" collected as
            // "A\nB\n" become "A B" after trim and replace.
            out.add(row.toString().trim().replace('\n', ' '));
        }
        // Joining with " | " gives strings such as "Default (1) | Programming (2)" that a test can
        // compare in one assertion.
        return String.join(" | ", out);
    }

    /**
     * Asserting that the dialog is showing first makes a dialog that never opened fail here
     * instead of clicking a view of a hidden dialog.
     */
    private static void press(AlertDialog dialog, int buttonId) {
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
    }

    /** Summary → favourites row → the folder list, loaded. */
    private static PatronFavoriteFolderActivity openFolders(PatronSummaryActivity summary, int count) {
        // Position 5 of the summary list is the entry that opens the folder list.
        summary.summaryList.performItemClick(null, 5, 5);
        PatronFavoriteFolderActivity folders = TestSupport.next(summary, PatronFavoriteFolderActivity.class);
        // Waits for the expected folder count and for the save progress dialog to be hidden, so no
        // load is still running when the caller starts.
        TestSupport.await(() -> folders.folders.size() == count && !folders.saveProgress.isShowing());
        return folders;
    }

    /**
     * Covers creating a folder, emptying the default folder, deleting a folder together with its
     * records, and the notice for sending an empty folder.
     */
    @Test
    public void favouriteFoldersAddEmptyDelete() throws Exception {
        TestSupport.freshLibrary("TUL", null);
        // This patron starts with two folders on a fresh server.
        PatronFavoriteFolderActivity folders = openFolders(TestSupport.login("alice", "alice123"), 2);
        assertEquals("Default (1) | Programming (2)", rows(folders.listView));

        // add: the new-folder dialog from the bar's add icon
        folders.leftIconButton.performClick();
        // The add icon must show the new-folder dialog straight away; the folder name is typed
        // into its input.
        assertTrue(folders.newFolderDialog.isShowing());
        folders.folderNameInput.setText("Reading");
        folders.newFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Creation goes to the server; the list grows to three once it has answered.
        TestSupport.await(() -> folders.folders.size() == 3);
        assertEquals("Folder \"Reading\" was created.", TestSupport.latestMessage());
        // A folder with no records shows no "(n)" count after its name.
        assertEquals("Default (1) | Programming (2) | Reading", rows(folders.listView));

        // empty the Default folder (its own options dialog: send / empty)
        TestSupport.longPress(folders.listView, 0);
        // The default folder gets its own options dialog with send and empty only, so its second
        // button is "empty".
        press(folders.folderOptionsDialog, R.id.btn2);
        folders.emptyFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the empty progress to close and for the Default row to lose its count, because
        // the list reloads after the progress has closed.
        TestSupport.await(() -> !folders.emptyProgress.isShowing() && rows(folders.listView).startsWith("Default |"));
        assertEquals("Default | Programming (2) | Reading", rows(folders.listView));

        // delete Programming (options of an own folder: send / empty / delete), its records go with it
        TestSupport.longPress(folders.listView, 1);
        // Other folders use the item options dialog, whose third button is "delete".
        press(folders.itemOptionsDialog, R.id.btn3);
        folders.deleteFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deleted folder's two records go with it; only Default and Reading remain.
        TestSupport.await(() -> folders.folders.size() == 2);
        assertEquals("Default | Reading", rows(folders.listView));

        // an empty folder has nothing to send: a notice instead of the mail screen
        TestSupport.longPress(folders.listView, 1);
        // The first button sends; the Reading folder has no records, so only a notice appears.
        press(folders.itemOptionsDialog, R.id.btn1);
        assertEquals("There are no records to send.", TestSupport.latestMessage());
        // No mail screen may have been started for an empty folder.
        assertEquals(null, shadowOf(folders).getNextStartedActivity());
    }

    /**
     * Covers opening a folder's records, moving one to another folder, deleting the other,
     * reloading the folders, and sending a folder by e-mail.
     */
    @Test
    public void favouriteRecordsMoveDeleteAndSendByMail() throws Exception {
        // The server handle is kept because its outbox is read at the end.
        HttpServer server = TestSupport.freshLibrary("TUL", null);
        PatronFavoriteFolderActivity folders = openFolders(TestSupport.login("alice", "alice123"), 2);

        // open Programming: its records, and the folders to move to
        folders.listView.performItemClick(null, 1, 1);
        // Position 1 of the folder list is Programming, which holds two records.
        PatronFavoriteBibliographicActivity records = TestSupport.next(folders, PatronFavoriteBibliographicActivity.class);
        // The records screen loads both the folder's records and the folder list that a move
        // chooses from; both must be in before the move.
        TestSupport.await(() -> records.favorites.size() == 2 && records.folders.size() == 2);
        // The rows string is the assertion message, so a failure shows what the list really
        // contained.
        assertTrue(rows(records.listView), rows(records.listView).startsWith("Introduction to Algorithms"));
        assertTrue(rows(records.listView), rows(records.listView).contains(" | Programming Pearls"));

        // move the first record to Default
        TestSupport.longPress(records.listView, 0);
        // The first button of a record's options is "move", which opens the folder chooser dialog.
        press(records.optionsDialog, R.id.btn1);
        assertTrue(records.folderDialog.isShowing());
        // Position 0 of the folder spinner is the Default folder.
        records.folderSpinner.setSelection(0);
        records.folderDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the moved record to leave this list and for the move progress to close.
        TestSupport.await(() -> records.favorites.size() == 1 && !records.moveProgress.isShowing());
        assertTrue(rows(records.listView), rows(records.listView).startsWith("Programming Pearls"));

        // delete the other one
        TestSupport.longPress(records.listView, 0);
        // The third button of a record's options is "delete"; it runs with no confirmation dialog.
        press(records.optionsDialog, R.id.btn3);
        TestSupport.await(() -> records.favorites.isEmpty() && !records.deleteProgress.isShowing());

        // back to the folders, reloaded
        records.leftTextButton.performClick();
        // Hands the records screen's result to the folder screen, which reloads its counts from
        // the server.
        TestSupport.returnResult(folders, records);
        // Default now has its original record plus the moved one, and Programming is empty, so it
        // shows no count.
        TestSupport.await(() -> rows(folders.listView).equals("Default (2) | Programming"));

        // send the Default folder by e-mail
        TestSupport.longPress(folders.listView, 0);
        // Default uses the folder options dialog, where the first button is "send".
        press(folders.folderOptionsDialog, R.id.btn1);
        // Sending a folder with records opens the export screen instead of a notice.
        PatronExportFavoriteBibActivity export = TestSupport.next(folders, PatronExportFavoriteBibActivity.class);
        // The address field starts filled with the patron's own e-mail.
        assertEquals("alice@example.org", export.emailEdit.getText().toString());
        // no address: nothing is sent, the address field gets the focus
        export.emailEdit.setText("");
        // With an empty address nothing may be sent; the screen moves the focus to the address
        // field instead.
        export.sendButton.performClick();
        TestSupport.await(() -> true);
        assertTrue(export.emailEdit.hasFocus());
        assertFalse(export.progressDialog.isShowing());
        // The port is read once and reused for every outbox check below.
        int port = LibraryServer.port(server);
        // The server's outbox is still empty, so the empty-address send reached nothing.
        assertEquals(0, LibraryServer.outbox(port).size());

        export.emailEdit.setText("alice.home@example.net");
        export.sendButton.performClick();
        // Waits for the progress to close and for a mail to appear in the outbox, since both
        // follow the server's answer.
        TestSupport.await(() -> !export.progressDialog.isShowing() && !LibraryServer.outbox(port).isEmpty());
        assertEquals("The records were sent.", TestSupport.latestMessage());
        Map<String, String> mail = LibraryServer.outbox(port).get(0);
        assertEquals("alice.home@example.net", mail.get("To"));
        // The body holds the Default folder's records: the one it started with and the one moved
        // into it.
        assertTrue(mail.get("Body"), mail.get("Body").contains("Calculus"));
        assertTrue(mail.get("Body"), mail.get("Body").contains("Introduction to Algorithms"));
    }
}
