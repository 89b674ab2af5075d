/*
 * Tests searching under Robolectric: basic search with stored default limits and paging, the limit
 * screens and how their choices are stored, advanced search, and saved preferred searches run from
 * the patron summary. Before each test the library is chosen through TestSupport.chooseLibrary,
 * and the stored criteria are read back through SoapClient to check what a limit screen left for
 * the next search. The helpers drive each limit screen by option code, pick years through the date
 * dialog, and read preferred-search rows while holding the lock of the list they are drawn from.
 */
package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapters.FilterOption;
import model.BibRecord;
import model.LimitOption;
import model.PreferredSearch;
import search.SearchCollection;
import talraria.alist4.m_opac2.activity.AdvanceSearchActivity;
import talraria.alist4.m_opac2.activity.AdvanceSearchResultActivity;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;
import talraria.alist4.m_opac2.activity.LimitTypeActivity;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import talraria.alist4.m_opac2.activity.YearLimitTypeActivity;
import util.SoapClient;

/** Jobs 3, 4, 5 and 17: basic search, limits, advanced search, preferred searches; and the limit screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The application context, used to read and write the stored search defaults, the ticket and
     * string resources.
     */
    Context context;

    @Before
    public void setUp() throws Exception {
        // Every screen below reads its library and stored defaults through this same application
        // context.
        context = RuntimeEnvironment.getApplication();
        // A library is chosen before any screen starts, since the screens work against that
        // choice.
        TestSupport.chooseLibrary(context);
    }

    /** Job 3: default limits from the store, count, paging on scroll, type and term change, row opens detail. */
    @Test
    public void basicSearchPagesAndOpensDetail() {
        SearchCollection defaults = new SearchCollection();
        defaults.nature = "NF"; // stored default: 11 of the 13 records are non-fiction
        // Stored before the main screen starts, so the result list reads it as its default
        // collection.
        SoapClient.saveSearchCollection(context, defaults);
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        // The result list took over the stored nature limit.
        assertEquals("NF", list.searchCollection.nature);
        // Before any search the count line shows zero rows.
        assertEquals("0 Row(s)", list.rowCountText.getText().toString());

        // search type Keyword from the type dialog, then the term "e" (in every record): 11 NF hits, 10 shown
        list.searchTypeButton.performClick();
        // Position 3 of the type dialog is Keyword, as the header later shows.
        list.searchTypeListView.performItemClick(null, 3, 3);
        list.searchView.setQuery("e", true);
        // The header combines the search type and the server's hit count; the count of 11 reflects
        // the stored non-fiction limit.
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 11 records.)"));
        // Only the first ten of the 11 hits are in the adapter until the list is scrolled further.
        assertEquals(10, list.listAdapter.getCount());
        assertEquals("Introduction to Algorithms", title(list, 0));
        assertEquals("Thai Cooking at Home", title(list, 3)); // bib 4; 5 (fiction) is left out

        // scrolling to the list's end loads records 11..20 of the hits: bib 13 joins
        ListView rows = list.resultListView;
        // onScroll is called directly with the first visible row 0 and every row visible, which is
        // how reaching the end of the list looks to the listener.
        list.scrollPageListener.onScroll(rows, 0, rows.getCount(), rows.getCount());
        // Waits until the next page has been added and the listener's loading flag is clear, so
        // another scroll could be handled.
        TestSupport.await(() -> list.listAdapter.getCount() == 11 && !list.isLoading);
        // Position 10 is the first record of the second page.
        assertEquals("Programming Pearls", title(list, 10));

        // a new term: Keyword "algorithms" -> bibs 1 and 2
        list.searchView.setQuery("algorithms", true);
        // A new term replaces the hits instead of adding to them.
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 2 records.)"));
        assertEquals(2, list.listAdapter.getCount());
        // Adapter positions start at 0, while list positions below count the header.
        assertEquals("The Art of Computer Programming", title(list, 1));

        // row 2 (position 2 after the header) opens its detail
        rows.performItemClick(null, 2, 2);
        // Position 2 of the list view is the second hit, adapter position 1.
        BibDetailActivity detail = TestSupport.next(list, BibDetailActivity.class);
        assertEquals("The Art of Computer Programming", ((TextView) detail.findViewById(R.id.bibTitle_textView)).getText().toString());
        assertEquals("Bib#2", ((TextView) detail.findViewById(R.id.bibNumber_textView)).getText().toString());
    }

    /** Job 4: each limit screen loads its options from the server; the chosen limits are stored and shape the next search. */
    @Test
    public void limitsLoadOptionsAndNarrowTheSearch() {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        list.searchTypeButton.performClick();
        list.searchTypeListView.performItemClick(null, 3, 3); // Keyword
        list.searchView.setQuery("e", true);
        // With no stored defaults in this test, all 13 records match the term.
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 13 records.)"));

        // "back" opens the limit list; every row opens its option screen, filled from the server
        list.leftTextButton.performClick();
        LimitSearchActivity limits = TestSupport.next(list, LimitSearchActivity.class);
        // Each call opens one limit row, checks every option name shown, picks the given code and
        // checks that the limit list now holds that code.
        chooseLimit(limits, 1, "All (Defaults)|Books|E-books|Serials|Maps|Music scores and recordings|Videos|Theses", "BK");
        chooseLimit(limits, 2, "All (Defaults)|Thailand|United Kingdom|United States|Germany", "xxu");
        chooseLimit(limits, 3, "All (Defaults)|Thai|English|German", "eng");
        // The branches are those of the chosen library's site.
        chooseLimit(limits, 4, "All (Defaults)|Central Library|Science Library|Medical Library", "CEN"); // branches of site TUL
        chooseLimit(limits, 5, "All (Defaults)|General Stacks, 2nd floor|Reference Room, 1st floor|Audio-visual Corner", "CEN-GEN"); // of CEN
        chooseLimit(limits, 6, "All (Defaults)|Fiction|Non-fiction|Reference", "NF");
        chooseLimit(limits, 7, "All (Defaults)|General Collection|Reference Collection|Reserve Collection|Audio-visual Collection", "GEN");

        // Row 0 of the limit list is the year range, which has its own screen.
        limits.listView.performItemClick(null, 0, 0);
        YearLimitTypeActivity years = TestSupport.next(limits, YearLimitTypeActivity.class);
        // The calendar starts at A.D.
        assertEquals("A.D.", years.calendarSpinner.getSelectedItem());
        pickYear(years.startYearButton, 1990);
        pickYear(years.endYearButton, 2010);
        years.rightTextButton.performClick();
        TestSupport.returnResult(limits, years);
        // Two picked years are stored as "start-end".
        assertEquals("1990-2010", ((FilterOption) limits.limitItems.get(0)).selected);
        // Returning from the year screen leaves the limits chosen earlier in place.
        assertEquals("CEN-GEN", ((FilterOption) limits.limitItems.get(5)).selected);

        // "done" returns the limits to the list and stores them as the defaults of the next search
        limits.rightTextButton.performClick();
        // "Done" hands the limits back to the result list and also stores them as the defaults.
        TestSupport.returnResult(list, limits);
        // The stored location is the shelf-location code chosen for row 5.
        assertEquals("CEN-GEN", SoapClient.getDefaultCriteria(context).location);
        // BK, xxu, eng, held at CEN General Stacks, 1990-2010: bibs 1 (2009) and 2 (1997)
        list.searchView.setQuery("e", true);
        // The stored limits narrow the same term from 13 hits to 2.
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 2 records.)"));
        assertEquals("Introduction to Algorithms", title(list, 0));
        assertEquals("The Art of Computer Programming", title(list, 1));
    }

    /** Job 5: the rows' fields and the chosen limits go to SearchAdvanced; a single hit opens its detail. */
    @Test
    public void advancedSearchWithLimitOpensSingleHit() {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnAdvSearchClick(null);
        AdvanceSearchActivity advanced = TestSupport.next(main, AdvanceSearchActivity.class);
        advanced.tab1FieldSpinner.setSelection(2); // Subject
        advanced.tab1Query.setQuery("computer programming", false);
        advanced.tab2FieldSpinner.setSelection(0); // AND Title
        advanced.tab2Query.setQuery("algorithms", false);
        // Submitting builds the query string from the rows and starts the result screen.
        advanced.findViewById(R.id.submit).performClick();
        AdvanceSearchResultActivity results = TestSupport.next(advanced, AdvanceSearchResultActivity.class);
        // Each row gives a field prefix followed by its term, and the rows are joined with the
        // operator of the second row.
        assertEquals("su=computer programming AND ti=algorithms", results.criteria.query);
        // The header waits on the server's count.
        TestSupport.await(() -> results.rowCountView.getText().toString().equals("Found 2 Record(s.)"));
        assertEquals(2, results.adapter.getCount());
        assertEquals("The Art of Computer Programming", ((BibRecord) results.adapter.getItem(1)).title);

        // limit Library = Science Library: only bib 1 has a copy there -> its detail opens at once
        advanced.leftTextButton.performClick();
        LimitSearchActivity limits = TestSupport.next(advanced, LimitSearchActivity.class);
        // Row 4 is the library limit; only the Science Library's code is chosen.
        chooseLimit(limits, 4, "All (Defaults)|Central Library|Science Library|Medical Library", "SCI");
        limits.rightTextButton.performClick();
        // The chosen limit is handed back to the advanced screen and used by its next submit.
        TestSupport.returnResult(advanced, limits);
        advanced.findViewById(R.id.submit).performClick();
        // A new result screen is started for the repeated search.
        AdvanceSearchResultActivity single = TestSupport.next(advanced, AdvanceSearchResultActivity.class);
        TestSupport.await(() -> single.rowCountView.getText().toString().equals("Found 1 Record(s.)"));
        // With exactly one hit the result screen starts that record's detail itself, with no row
        // clicked.
        BibDetailActivity detail = TestSupport.next(single, BibDetailActivity.class);
        assertEquals("Introduction to Algorithms", ((TextView) detail.findViewById(R.id.bibTitle_textView)).getText().toString());
    }

    /** Limit rules: a B.E. year range also limits to Thai (shown in the Language row); "cancel" resets and stores every limit. */
    @Test
    public void buddhistEraYearsLimitToThaiAndCancelResets() {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        list.leftTextButton.performClick();
        LimitSearchActivity limits = TestSupport.next(list, LimitSearchActivity.class);
        limits.listView.performItemClick(null, 0, 0);
        YearLimitTypeActivity years = TestSupport.next(limits, YearLimitTypeActivity.class);
        years.calendarSpinner.setSelection(0); // B.E.
        // Years are given in B.E. numbering, since that calendar was chosen just before.
        pickYear(years.startYearButton, 2540);
        pickYear(years.endYearButton, 2560);
        years.rightTextButton.performClick();
        TestSupport.returnResult(limits, years);
        assertEquals("2540-2560", ((FilterOption) limits.limitItems.get(0)).selected);
        assertEquals("All", ((FilterOption) limits.limitItems.get(2)).selected); // Country untouched
        // A B.E. range also sets the Language row to Thai; the Country row is not changed.
        assertEquals("tha", ((FilterOption) limits.limitItems.get(3)).selected); // Language
        // The language rule is stored at once, not only when the list is done.
        assertEquals("tha", SoapClient.getDefaultCriteria(context).language);

        // Cancel resets every limit to "All", stores that, and hands the list back.
        limits.leftTextButton.performClick(); // cancel: every limit back to All, stored and returned
        assertEquals("All", ((FilterOption) limits.limitItems.get(3)).selected);
        // The stored start year is reset too, not only the rows shown.
        assertEquals("All", SoapClient.getDefaultCriteria(context).startYear);
        TestSupport.returnResult(list, limits);
        // After the reset is handed back, the result list's own collection no longer carries the
        // Thai limit.
        assertEquals("All", list.searchCollection.language);
    }

    /** Job 17: save the current search (with mail) from the result list, then list, edit, delete and run preferred searches. */
    @Test
    public void preferredSearchesAddListEditDeleteRun() {
        // Signs in first, so saving from the result list can use the ticket and needs no login
        // screen.
        login("alice", "alice123");
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        // Without a search yet, the options button only shows the warning and never opens the save
        // dialog.
        list.rightTextButton.performClick(); // "Options" with no search yet: a warning instead of the save dialog
        assertEquals(context.getString(R.string.msg_enter_search_term), TestSupport.latestMessage());
        assertFalse(list.optionsDialog.isShowing());
        list.searchTypeButton.performClick();
        // Position 2 of the type dialog is Subject.
        list.searchTypeListView.performItemClick(null, 2, 2); // Subject
        list.searchView.setQuery("computer programming", true);
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Subject (Found 4 records.)"));
        list.rightTextButton.performClick(); // "Options": the save dialog with its mail switch
        assertTrue(list.optionsDialog.isShowing());
        // The switch marks the saved search to be sent by mail, which appears later as sendMail
        // "1".
        list.availableSwitch.setChecked(true);
        list.optionsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String saved = context.getString(R.string.operational_not_allowed); // the text the app shows once AddPreferedSearch is True
        // The message appears only after the server has answered, so it is awaited.
        TestSupport.await(() -> saved.equals(TestSupport.latestMessage()));
        assertNull(shadowOf(list).getNextStartedActivity()); // saved with the ticket: no login asked

        // the list, from the patron summary: alice's two searches and the new one
        main.onBtnPatronClick(null);
        // With a ticket held, the login screen goes on to the patron summary without asking again.
        MemberLoginActivity again = TestSupport.next(main, MemberLoginActivity.class);
        // Peeking leaves the started intent in place for the next call.
        TestSupport.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        PatronSummaryActivity summary = TestSupport.next(again, PatronSummaryActivity.class);
        // Position 6 of the summary list opens the preferred searches.
        summary.summaryList.performItemClick(null, 6, 6);
        PatronPreferredSearchActivity prefs = TestSupport.next(summary, PatronPreferredSearchActivity.class);
        // split takes a regular expression, so the bar is escaped; three parts mean the two saved
        // before and the new one have all loaded.
        TestSupport.await(() -> prefs.viewSwitcher.getDisplayedChild() == 0 && rows(prefs).split("\\|").length == 3);
        // Each part is the search term followed by the type name, in the server's order.
        assertEquals("algorithms Title|Thailand Subject|computer programming Subject", rows(prefs));
        // The new search, third in the list, carries the mail flag set by the switch.
        assertEquals("1", ((PreferredSearch) prefs.resultItems.get(2)).sendMail);

        // edit the first: long press, "edit", new term, save
        longPress(prefs, 0);
        // Edit opens a form filled with the chosen search's term.
        prefs.optionsDialog.findViewById(R.id.preferred_option_edit).performClick();
        assertEquals("algorithms", prefs.searchInput.getText().toString());
        prefs.searchInput.setText("introduction algorithms");
        // Saving sends the edit; the list reloads and the first row shows the new term.
        prefs.searchFormDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(prefs).startsWith("introduction algorithms Title|"));

        // delete the second: long press, "delete", confirm
        longPress(prefs, 1);
        prefs.optionsDialog.findViewById(R.id.preferred_option_delete).performClick();
        // Delete asks for confirmation; after it the list reloads with two searches left.
        prefs.deleteConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(prefs).equals("introduction algorithms Title|computer programming Subject"));

        // run the saved subject search: bibs 1, 2, 9, 13
        prefs.resultList.performItemClick(null, 1, 1);
        BibListActivity run = TestSupport.next(prefs, BibListActivity.class);
        TestSupport.await(() -> run.rowCountText.getText().toString().endsWith("(Found 4 records.)"));
        // The header names the search type that was run, Subject, rather than the type the list
        // started with.
        assertEquals("Subject (Found 4 records.)", run.rowCountText.getText().toString()); // the header names the type run
        // The saved type is run with its prefix as stored.
        assertEquals("su=", run.searchCollection.searchType);
        // Adapter position 2 is the third hit.
        assertEquals("Learning Python", title(run, 2));
    }

    /** Signs in once through the login screen (as any screen's login request does). */
    private void login(String user, String password) {
        // The login screen is started on its own, filled and submitted through TestSupport.signIn.
        TestSupport.signIn(TestSupport.start(MemberLoginActivity.class, null), user, password);
        // A stored ticket that is not empty shows the sign-in went through.
        assertFalse(SoapClient.getSessionTicket(context).isEmpty());
    }

    private static void longPress(PatronPreferredSearchActivity prefs, int row) {
        // The long press must open the options dialog; the assertion makes it fail here if it does
        // not.
        TestSupport.longPress(prefs.resultList, row);
        assertTrue(prefs.optionsDialog.isShowing());
    }

    private static String rows(PatronPreferredSearchActivity prefs) {
        StringBuilder out = new StringBuilder();
        // The lock keeps a background refill from changing the list while its rows are drawn.
        synchronized (prefs.resultItems) { // the worker refills this list under the same lock
            for (int i = 0; i < prefs.resultAdapter.getCount(); i++) {
                View row = prefs.resultAdapter.getView(i, null, prefs.resultList);
                // Each row gives "term type", and rows are joined with "|" and no spaces.
                out.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.textSearchTitle)).getText())
                        .append(' ').append(((TextView) row.findViewById(R.id.textSearchKeyword)).getText());
            }
        }
        return out.toString();
    }

    private static void chooseLimit(LimitSearchActivity limits, int row, String names, String code) {
        limits.listView.performItemClick(null, row, row);
        // Each limit row opens its own LimitTypeActivity.
        LimitTypeActivity type = TestSupport.next(limits, LimitTypeActivity.class);
        // Child 1 of the switcher is the option list, shown once the options have come from the
        // server.
        TestSupport.await(() -> type.viewSwitcher.getDisplayedChild() == 1);
        StringBuilder shown = new StringBuilder();
        int pick = -1;
        for (int i = 0; i < type.items.size(); i++) {
            LimitOption option = (LimitOption) type.items.get(i);
            shown.append(i > 0 ? "|" : "").append(option.name);
            // The option to pick is found by code, not by position; pick stays -1 if no option has
            // that code.
            if (option.code.equals(code)) pick = i;
        }
        // The option names are checked before anything is picked, so a missing or extra option
        // fails with the full list in the message.
        assertEquals(names, shown.toString());
        // Clicking the drawn row view chooses that option on the type screen.
        type.adapter.getView(pick, null, type.listView).performClick();
        TestSupport.returnResult(limits, type);
        // The limit list stores the chosen option's code for that row.
        assertEquals(code, ((FilterOption) limits.limitItems.get(row)).selected);
    }

    private static void pickYear(Button button, int year) {
        button.performClick();
        // The date dialog gets the year with the first month and day; only the year is shown and
        // kept afterwards.
        TestSupport.pickDate(year, 0, 1);
        // The button then shows the year alone.
        assertEquals(String.valueOf(year), button.getText().toString());
    }

    private static String title(BibListActivity list, int row) {
        // Reads the title from the adapter's record at that position, which does not count the
        // list header.
        return ((BibRecord) list.listAdapter.getItem(row)).title;
    }
}
