package talraria.alist4.m_opac2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adapters.FilterOption;
import model.BibRecord;
import model.LimitOption;
import search.SearchCollection;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;
import talraria.alist4.m_opac2.activity.LimitTypeActivity;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.YearLimitTypeActivity;
import util.SoapClient;

/** Jobs 3, 4, 5 and 17: basic search, limits, advanced search, preferred searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.chooseLibrary(context);
    }

    /** Job 3: default limits from the store, count, paging on scroll, type and term change, row opens detail. */
    @Test
    public void basicSearchPagesAndOpensDetail() {
        SearchCollection defaults = new SearchCollection();
        defaults.nature = "NF"; // stored default: 11 of the 13 records are non-fiction
        SoapClient.saveSearchCollection(context, defaults);
        MainActivity main = TestSupport.start(MainActivity.class, null);
        main.onBtnSearchClick(null);
        BibListActivity list = TestSupport.next(main, BibListActivity.class);
        assertEquals("NF", list.searchCollection.nature);
        assertEquals("0 Row(s)", list.rowCountText.getText().toString());

        // search type Keyword from the type dialog, then the term "e" (in every record): 11 NF hits, 10 shown
        list.searchButton.performClick();
        list.sortListView.performItemClick(null, 3, 3);
        list.searchView.setQuery("e", true);
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 11 records.)"));
        assertEquals(10, list.listAdapter.getCount());
        assertEquals("Introduction to Algorithms", title(list, 0));
        assertEquals("Thai Cooking at Home", title(list, 3)); // bib 4; 5 (fiction) is left out

        // scrolling to the list's end loads records 11..20 of the hits: bib 13 joins
        ListView rows = list.resultListView;
        list.scrollPageListener.onScroll(rows, 0, rows.getCount(), rows.getCount());
        TestSupport.await(() -> list.listAdapter.getCount() == 11);
        assertEquals("Programming Pearls", title(list, 10));

        // a new term: Keyword "algorithms" -> bibs 1 and 2
        list.searchView.setQuery("algorithms", true);
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 2 records.)"));
        assertEquals(2, list.listAdapter.getCount());
        assertEquals("The Art of Computer Programming", title(list, 1));

        // row 2 (position 2 after the header) opens its detail
        rows.performItemClick(null, 2, 2);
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
        list.searchButton.performClick();
        list.sortListView.performItemClick(null, 3, 3); // Keyword
        list.searchView.setQuery("e", true);
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 13 records.)"));

        // "back" opens the limit list; every row opens its option screen, filled from the server
        list.leftTextButton.performClick();
        LimitSearchActivity limits = TestSupport.next(list, LimitSearchActivity.class);
        chooseLimit(limits, 1, "All (Defaults)|Books|E-books|Serials|Maps|Music scores and recordings|Videos|Theses", "BK");
        chooseLimit(limits, 2, "All (Defaults)|Thailand|United Kingdom|United States|Germany", "xxu");
        chooseLimit(limits, 3, "All (Defaults)|Thai|English|German", "eng");
        chooseLimit(limits, 4, "All (Defaults)|Central Library|Science Library|Medical Library", "CEN"); // branches of site TUL
        chooseLimit(limits, 5, "All (Defaults)|General Stacks, 2nd floor|Reference Room, 1st floor|Audio-visual Corner", "CEN-GEN"); // of CEN
        chooseLimit(limits, 6, "All (Defaults)|Fiction|Non-fiction|Reference", "NF");
        chooseLimit(limits, 7, "All (Defaults)|General Collection|Reference Collection|Reserve Collection|Audio-visual Collection", "GEN");

        limits.listView.performItemClick(null, 0, 0);
        YearLimitTypeActivity years = TestSupport.next(limits, YearLimitTypeActivity.class);
        assertEquals("A.D.", years.calendarSpinner.getSelectedItem());
        pickYear(years.startYearButton, 1990);
        pickYear(years.endYearButton, 2010);
        years.rightTextButton.performClick();
        limits.onActivityResult(limits.limitRequestCode, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
        assertEquals("1990-2010", ((FilterOption) limits.limitItems.get(0)).selected);
        assertEquals("CEN-GEN", ((FilterOption) limits.limitItems.get(5)).selected);

        // "done" returns the limits to the list and stores them as the defaults of the next search
        limits.rightTextButton.performClick();
        list.onActivityResult(list.searchRequest, shadowOf(limits).getResultCode(), shadowOf(limits).getResultIntent());
        assertEquals("CEN-GEN", SoapClient.getDefaultCriteria(context).location);
        // BK, xxu, eng, held at CEN General Stacks, 1990-2010: bibs 1 (2009) and 2 (1997)
        list.searchView.setQuery("e", true);
        TestSupport.await(() -> list.rowCountText.getText().toString().equals("Keyword (Found 2 records.)"));
        assertEquals("Introduction to Algorithms", title(list, 0));
        assertEquals("The Art of Computer Programming", title(list, 1));
    }

    private static void chooseLimit(LimitSearchActivity limits, int row, String names, String code) {
        limits.listView.performItemClick(null, row, row);
        LimitTypeActivity type = TestSupport.next(limits, LimitTypeActivity.class);
        TestSupport.await(() -> type.viewSwitcher.getDisplayedChild() == 1);
        StringBuilder shown = new StringBuilder();
        int pick = -1;
        for (int i = 0; i < type.items.size(); i++) {
            LimitOption option = (LimitOption) type.items.get(i);
            shown.append(i > 0 ? "|" : "").append(option.name);
            if (option.code.equals(code)) pick = i;
        }
        assertEquals(names, shown.toString());
        type.adapter.getView(pick, null, type.listView).performClick();
        assertTrue(type.isFinishing());
        limits.onActivityResult(limits.limitRequestCode, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals(code, ((FilterOption) limits.limitItems.get(row)).selected);
    }

    private static void pickYear(Button button, int year) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(String.valueOf(year), button.getText().toString());
    }

    private static String title(BibListActivity list, int row) {
        return ((BibRecord) list.listAdapter.getItem(row)).title;
    }
}
