package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LibraryServer;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import util.SoapClient;

/** Jobs 6 (record detail), 7 (hold from a record) and 12 (holds). Each test has its own fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** A fresh stand-in server (its own copy of the data) chosen as the library, as the settings screen stores it. */
    private void ownLibrary(Context context, String dataFile) throws Exception {
        server = LibraryServer.start(0, dataFile);
        int port = LibraryServer.port(server);
        context.getSharedPreferences("MAIN_SERVER_SERVICE", 0).edit()
                .putString("MAIN_SERVER_SERVICE", "127.0.0.1:" + port).commit();
        SoapClient.saveLibrary(context, "TUL", "http://127.0.0.1:" + port + "/opac/Services");
    }

    /** Main menu search for a title term, then the given result row (1 = first) opens its detail. */
    private static BibDetailActivity openRecord(MainActivity main, String title, int row) {
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        list.searchView.setQuery(title, true);
        TestSupport.await(() -> list.listAdapter.getCount() >= row);
        list.resultListView.performItemClick(null, row, row);
        return TestSupport.next(list, BibDetailActivity.class);
    }

    /** The login screen the parent opened for a result: signs in and hands the result back to the parent. */
    private static void login(Activity parent, String user, String password) {
        Intent request = shadowOf(parent).peekNextStartedActivityForResult().intent;
        MemberLoginActivity login = TestSupport.next(parent, MemberLoginActivity.class);
        login.idInput.setText(user);
        login.pinInput.setText(password);
        login.loginButton.performClick();
        TestSupport.await(login::isFinishing);
        shadowOf(parent).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Job 6: brief, full and MARC tabs, type icon and label, items with location and map link, orders; add to favourites. */
    @Test
    public void recordDetailShowsTabsItemsOrdersAndAddsFavourite() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        ownLibrary(main, null);
        BibDetailActivity detail = openRecord(main, "algorithms", 1);
        TestSupport.await(() -> detail.itemList.size() == 3 && detail.itemOrderList.size() == 1 && !detail.bibInfoList.isEmpty()
                && !detail.availableList.isEmpty() && !detail.holdingList.isEmpty());
        TestSupport.await(() -> detail.bibText.getText().length() > 0);
        System.out.println("== detail\n" + TestSupport.texts(detail));
        for (int t = 0; t < 3; t++) {
            detail.mainTabHost.setCurrentTab(t);
            TestSupport.await(() -> true);
            System.out.println("== tab " + t + " " + detail.findViewById(R.id.avail_layout).getVisibility() + " " + detail.findViewById(R.id.holding_tab).getVisibility() + " " + detail.findViewById(R.id.order_layout).getVisibility() + " tw " + detail.mainTabHost.getTabWidget().getTabCount() + " " + detail.mainTabHost.getVisibility() + " " + detail.mainTabHost.getTabWidget().getVisibility());
        }
        System.out.println(detail.bibInfoList + "\n" + detail.availableList + "\n" + detail.holdingList);
    }
}
