package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.CodeName;
import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import util.SoapClient;

/** Jobs 15 (profile: view, edit, save) and 16 (favourite folders, their records, export by e-mail). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFavouritesTest {
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** A fresh stand-in server of its own (these jobs change the patron's data), chosen as the settings store it. */
    private void ownServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        server = LibraryServer.start(0, null);
        SoapClient.saveLibrary(RuntimeEnvironment.getApplication(), "TUL",
                "http://127.0.0.1:" + LibraryServer.port(server) + "/opac/Services");
    }

    /** Main menu → patron button → login screen; the right password opens the patron summary. */
    private static PatronSummaryActivity login(String user, String pin) {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        login.idInput.setText(user);
        login.pinInput.setText(pin);
        login.loginButton.performClick();
        TestSupport.await(login::isFinishing);
        PatronSummaryActivity summary = TestSupport.next(login, PatronSummaryActivity.class);
        TestSupport.await(() -> summary.summaryAdapter.getCount() > 0);
        return summary;
    }

    /** Hands a finished child's result back to the parent that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static List<String> codes(List<?> list) {
        return list.stream().map(o -> ((CodeName) o).code).collect(java.util.stream.Collectors.toList());
    }

    private static void select(Spinner spinner, List<?> list, String code) {
        spinner.setSelection(codes(list).indexOf(code));
        TestSupport.await(() -> true);
    }

    @Test
    public void profileShowsAndEditSavesToServer() throws Exception {
        ownServer();
        PatronSummaryActivity summary = login("bob", "bob456");
        summary.summaryList.performItemClick(null, 0, 0);
        PatronProfileActivity profile = TestSupport.next(summary, PatronProfileActivity.class);
        TestSupport.await(() -> profile.nameView.getText().toString().equals("Bob Jones"));
        assertEquals("2000100002", profile.barcodeView.getText().toString());
        assertEquals("bob@example.org", profile.emailView.getText().toString());
        assertEquals("Male", profile.statusView.getText().toString());
        assertEquals("Faculty of Engineering", profile.expiryView.getText().toString());
        assertEquals("3 River Lane, Nonthaburi", profile.holdView.getText().toString());
        assertEquals("Thai", profile.reserveView.getText().toString());

        profile.rightTextButton.performClick();
        PatronEditProfileActivity edit = TestSupport.next(profile, PatronEditProfileActivity.class);
        // titles and faculties from the server, the patron's own ones selected; departments of that faculty
        TestSupport.await(() -> edit.titleList.size() == 4 && edit.facultyList.size() == 3 && edit.departmentList.size() == 2);
        assertEquals(List.of("MR", "MS", "MRS", "DR"), codes(edit.titleList));
        assertEquals("Mr.", edit.titleSpinner.getSelectedItem().toString());
        assertEquals("Faculty of Engineering", edit.facultySpinner.getSelectedItem().toString());
        assertEquals(List.of("CPE", "CIV"), codes(edit.departmentList));
        assertEquals("Department of Computer Engineering", edit.departmentSpinner.getSelectedItem().toString());

        // another faculty: the department list follows it
        select(edit.facultySpinner, edit.facultyList, "SCI");
        TestSupport.await(() -> codes(edit.departmentList).equals(List.of("MATH", "CHEM")));
        select(edit.departmentSpinner, edit.departmentList, "CHEM");
        select(edit.titleSpinner, edit.titleList, "DR");
        edit.addressEdit.setText("7 Lake View, Pathum Thani");
        edit.rightTextButton.performClick();
        TestSupport.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // back on the profile, reloaded from the server
        returnResult(profile, edit);
        TestSupport.await(() -> profile.holdView.getText().toString().equals("7 Lake View, Pathum Thani"));
        assertEquals("Faculty of Science", profile.expiryView.getText().toString());
        assertEquals("Dr. -", profile.addressView.getText().toString());
        assertEquals("Bob Jones", profile.nameView.getText().toString());
        assertEquals("Male", profile.statusView.getText().toString());
        assertEquals("bob@example.org", profile.emailView.getText().toString());
    }
}
