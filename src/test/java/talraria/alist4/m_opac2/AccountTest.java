/*
 * Runs the settings, login, logout and push-token flows under Robolectric, starting from the main
 * screen and following each screen it starts with TestSupport.next. The chosen library and the
 * login state live in shared preferences, so the tests read those stores, and the test server's
 * tables through LibraryServer.row, to see what the screens wrote. TestSupport.await polls
 * wherever a screen finishes work off the test thread.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Spinner;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import talraria.alist4.m_opac2.activity.SettingsActivity;
import util.SoapClient;

/** Jobs 2 (settings), 8 (login and logout) and 19 (push registration). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Job 2: the main server's libraries fill the spinner; the choice and the overdue switch are stored and used. */
    @Test
    public void settingsStoreLibraryAndOverdueSwitch() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        TestSupport.useStandIn(main);
        main.onBtnSettingsClick(null);
        SettingsActivity settings = TestSupport.next(main, SettingsActivity.class);
        Spinner spinner = settings.serverSpinner;
        // The adapter is read only after the spinner is enabled, so the item counts below cannot
        // race the loading of the library list.
        TestSupport.await(spinner::isEnabled);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Demo University Library (all campuses)", spinner.getAdapter().getItem(0).toString());
        assertEquals("Demo Town Public Library", spinner.getAdapter().getItem(1).toString());
        // nothing stored yet: the first library is selected and stored
        TestSupport.await(() -> "TUL".equals(SoapClient.getLibraryCode(settings)));

        // The stored code is polled rather than read once, so the check holds even if the save
        // lands after setSelection returns.
        spinner.setSelection(1);
        TestSupport.await(() -> "TPL".equals(SoapClient.getLibraryCode(settings)));
        // The expected address is built from the test server's port plus the second library's own
        // path. This proves the stored URL changed with the choice, not just the code.
        String townUrl = "http://127.0.0.1:" + TestSupport.port() + "/town/opac/Services";
        assertEquals(townUrl, SoapClient.getServerUrl(settings));

        // the switch shows the notice as on; turning it off stores "never show again"
        assertTrue(settings.overdueSwitch.isChecked());
        // The switch starts checked, so one click turns it off. The preference file and its key
        // share one name, and "1" is the value written.
        settings.overdueSwitch.performClick();
        assertEquals("1", settings.getSharedPreferences("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", 0)
                .getString("INTERNAL_NEVER_SHOW_OVERDUE_AGAIN", ""));
        settings.finish();

        // the other screens use the chosen library; the settings screen shows what was stored
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        assertEquals(townUrl, login.credentials.serviceUrl);
        main.onBtnSettingsClick(null);
        SettingsActivity again = TestSupport.next(main, SettingsActivity.class);
        TestSupport.await(again.serverSpinner::isEnabled);
        // Position 1, not the default first item, shows the spinner is restored from the stored
        // library code. The switch likewise comes back off from the stored flag.
        assertEquals(1, again.serverSpinner.getSelectedItemPosition());
        assertFalse(again.overdueSwitch.isChecked());
    }

    /** Job 8: a wrong password shows the error dialog; the right one stores ticket and patron; logout clears them. */
    @Test
    public void loginWrongThenRightPasswordAndLogout() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        TestSupport.chooseLibrary(main);
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        SharedPreferences patron = main.getSharedPreferences("PATRON", 0);

        login.idInput.setText("alice");
        login.pinInput.setText("wrong");
        login.loginButton.performClick();
        // The login answer arrives asynchronously, so the test waits for an alert dialog to exist
        // before reading its message.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(login.getString(R.string.msg_login_failed), TestSupport.latestMessage());
        assertEquals("", patron.getString("PATRON_TICKET", ""));
        assertFalse(login.isFinishing());

        TestSupport.signIn(login, "alice", "alice123");
        // A successful login stores a ticket of exactly 32 hexadecimal digits, together with the
        // patron number, user name and barcode.
        assertTrue(patron.getString("PATRON_TICKET", "").matches("[0-9a-fA-F]{32}"));
        assertEquals("1", patron.getString("PATRON_NO", ""));
        assertEquals("alice", patron.getString("PATRON_USERNAME", ""));
        assertEquals("2000100001", patron.getString("PATRON_BARCODE", ""));
        // the login carries the device's first address that is not a loopback one, as its text
        String ip = "";
        // The labeled break leaves both loops at the first non-loopback address, in enumeration
        // order. If there is none, ip stays empty and the server's LastIP must be empty too.
        search:
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress a : Collections.list(n.getInetAddresses()))
                if (!a.isLoopbackAddress()) { ip = a.getHostAddress(); break search; }
        assertEquals(ip, LibraryServer.row(TestSupport.port(), "patron", "Username", "alice").get("LastIP"));

        PatronSummaryActivity summary = TestSupport.next(login, PatronSummaryActivity.class);
        TestSupport.await(() -> summary.summaryAdapter.getCount() == 8);
        String shown = TestSupport.texts(summary);
        assertTrue(shown, shown.contains("Alice Smith\n") && shown.contains("2000100001\n"));
        assertEquals(login.getString(R.string.action_logout), summary.rightTextButton.getText().toString());
        summary.rightTextButton.performClick();
        TestSupport.await(summary::isFinishing);
        assertEquals("", patron.getString("PATRON_TICKET", ""));
        assertEquals("", patron.getString("PATRON_NO", ""));
        TestSupport.next(summary, MainActivity.class);
    }

    /** A library whose service can't be reached: the call fails, the login reports it and stores nothing. */
    @Test
    public void loginWithServiceUnreachableShowsError() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        // The library is saved directly with a service on port 1 of the loopback address, which
        // this test treats as unreachable.
        SoapClient.saveLibrary(main, "TUL", "http://127.0.0.1:1/opac/Services");
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        login.idInput.setText("alice");
        login.pinInput.setText("alice123");
        login.loginButton.performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.msg_login_failed), TestSupport.latestMessage());
        assertEquals("", main.getSharedPreferences("PATRON", 0).getString("PATRON_TICKET", ""));
    }

    /** Job 19: after login the push token stored at start reaches the patron on the server (RegistPushToken). */
    @Test
    public void loginRegistersPushToken() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        TestSupport.chooseLibrary(main);
        SharedPreferences fcm = main.getSharedPreferences("FCM", 0);
        TestSupport.await(() -> !fcm.getString("FCM_TOKEN", "").isEmpty());
        String token = fcm.getString("FCM_TOKEN", "");

        TestSupport.login(main, "carol", "carol789");
        int port = TestSupport.port();
        // String.valueOf turns a missing row into the text "null", so the check keeps polling
        // instead of throwing. It passes once the pushtoken row for patron number 3 shows Token=
        // followed by the stored token in its text.
        TestSupport.await(() -> String.valueOf(LibraryServer.row(port, "pushtoken", "PatronNo", "3")).contains("Token=" + token));
    }
}
