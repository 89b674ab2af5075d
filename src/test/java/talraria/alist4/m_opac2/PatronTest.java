package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import util.SoapClient;

/** Jobs 9, 10, 11, 13, 14: the patron's screens after logging in through the app's login screen. */
@RunWith(RobolectricTestRunner.class)
public class PatronTest {
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** A fresh stand-in for each test (other tests change the patrons' data), chosen as the settings screen stores it. */
    private void chooseFreshLibrary(Context context, String libraryCode) throws Exception {
        server = LibraryServer.start(0, null);
        SoapClient.saveLibrary(context, libraryCode, "http://127.0.0.1:" + LibraryServer.port(server) + "/opac/Services");
    }

    /** Main menu -> patron button -> login screen; types the user and password and logs in; returns the summary. */
    private static PatronSummaryActivity login(String user, String password) {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnPatronClick(null);
        MemberLoginActivity login = TestSupport.next(main, MemberLoginActivity.class);
        login.idInput.setText(user);
        login.pinInput.setText(password);
        login.loginButton.performClick();
        TestSupport.await(login::isFinishing);
        return TestSupport.next(login, PatronSummaryActivity.class);
    }

    @Test
    public void summary() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        chooseFreshLibrary(RuntimeEnvironment.getApplication(), "TUL");
        PatronSummaryActivity summary = login("alice", "alice123");
        try { TestSupport.await(() -> summary.adapterItems.size() == 8); } catch (AssertionError e) {
            System.out.println("DBG summaryItems=" + summary.summaryItems + " profile=" + summary.profileLoader.items + " flags " + summary.reloadPending + summary.pendingRefresh + summary.dataLoaded);
            throw e; }
        ListView list = summary.summaryList;
        shadowOf(list).populateItems();
        System.out.println(TestSupport.texts(summary));
    }
}
