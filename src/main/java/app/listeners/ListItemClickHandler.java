/*
 * Sends a tapped row in one of several list screens on to the next screen. kind names the screen,
 * and target holds the activity or search view the click came from. Each branch casts target to
 * its own type and reads the tapped model from that activity's list at position. It then builds an
 * Intent with extras and starts it for a result, so the caller later receives the given request
 * code. Some branches also keep the tapped item on the activity before starting. The kind given at
 * construction must match target's real type, or the cast throws ClassCastException.
 */
package app.listeners;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import util.SoapClient;
import search.SearchCollection;
import adapters.FilterOption;
import model.BibRecord;
import model.CheckOutHistoryModel;
import model.PreferredSearch;
import talraria.alist4.m_opac2.activity.AdvanceSearchResultActivity;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;
import talraria.alist4.m_opac2.activity.LimitTypeActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;
import talraria.alist4.m_opac2.activity.PatronDebtActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;
import talraria.alist4.m_opac2.activity.PatronMessageActivity;
import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import talraria.alist4.m_opac2.activity.YearLimitTypeActivity;

/**
 * Item click handler shared by several list screens; {@code kind} selects
 * the screen the click belongs to.
 */
public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it, so one field can
     * hold either an activity or the SearchView used by the default case.
     */
    public final KeyEvent.Callback target;

    public ListItemClickHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView av, View v, int position, long id) {
        switch (kind) {
            case 0: {
                AdvanceSearchResultActivity activity = (AdvanceSearchResultActivity) target;
                // The row index is shifted by one, so the row at position 1 opens resultItems
                // index 0.
                BibRecord dataVo = (BibRecord) activity.resultItems.get(position - 1);
                Intent intent = new Intent(activity, BibDetailActivity.class);
                intent.putExtra("dataVo", dataVo);
                activity.startActivityForResult(intent, 0);
                return;
            }
            case 1: {
                LimitSearchActivity activity = (LimitSearchActivity) target;
                FilterOption lit = (FilterOption) activity.limitItems.get(position);
                // A YEAR key opens the year screen with the start year, end year and language from
                // searchCollection. Any other key opens the generic limit screen with the key and
                // its current selection. Both return under limitRequestCode.
                if (lit.key.equalsIgnoreCase("YEAR")) {
                    Intent intent = new Intent(activity, YearLimitTypeActivity.class);
                    intent.putExtra("CODE", lit.key);
                    intent.putExtra("SY_VALUE", activity.searchCollection.startYear);
                    intent.putExtra("EY_VALUE", activity.searchCollection.endYear);
                    intent.putExtra("TY_VALUE", activity.searchCollection.language);
                    activity.startActivityForResult(intent, activity.limitRequestCode);
                } else {
                    Intent intent = new Intent(activity, LimitTypeActivity.class);
                    intent.putExtra("CODE", lit.key);
                    intent.putExtra("VALUE", lit.selected);
                    // Only the LIB key takes its choices from SoapClient.getLibraryFilter. Other
                    // keys pass the library already chosen in searchCollection.
                    if (lit.key.equalsIgnoreCase("LIB")) {
                        intent.putExtra("CON_VALUE", SoapClient.getLibraryCode(activity.getApplicationContext()));
                    } else {
                        intent.putExtra("CON_VALUE", activity.searchCollection.library);
                    }

                    activity.startActivityForResult(intent, activity.limitRequestCode);
                }
                return;
            }
            case 2: {
                PatronCheckOutHistoryDisplayDataActivity activity = (PatronCheckOutHistoryDisplayDataActivity) target;
                // The chosen history entry is kept on the activity. Its bibNumber string is parsed
                // as a long, so a non-numeric value throws NumberFormatException.
                activity.historyModel = (CheckOutHistoryModel) activity.historyList.get( position );
                BibRecord dataVo = new BibRecord();
                dataVo.bibNumber = Long.parseLong( activity.historyModel.bibNumber );
                dataVo.title = activity.historyModel.title;

                Intent intent = new Intent( activity, BibDetailActivity.class );
                intent.putExtra( "dataVo", dataVo );
                activity.startActivityForResult( intent, activity.requestCode );
                return;
            }
            case 3: {
                PatronFavoriteBibliographicActivity activity = (PatronFavoriteBibliographicActivity) target;
                activity.bibItem = (model.BibFavorite) activity.favorites.get(position);
                BibRecord dataVo = new BibRecord();
                dataVo.bibNumber = Long.parseLong(activity.bibItem.bibNo);
                dataVo.title = activity.bibItem.title;

                String author = activity.bibItem.author;
                // An empty author, or the literal text "null" in any case, is sent as an empty
                // string. A null author field would throw NullPointerException here.
                if ( author.isEmpty() || author.equalsIgnoreCase("null") ) {
                    author = "";
                }
                dataVo.author = author;

                Intent intent = new Intent(activity, BibDetailActivity.class);
                intent.putExtra( "dataVo", dataVo);
                activity.startActivityForResult( intent, activity.stepBib );
                return;
            }
            case 4: {
                PatronFavoriteFolderActivity activity = (PatronFavoriteFolderActivity) target;
                activity.selectedFolder = (model.FavoriteFolder) activity.folders.get( position );

                Intent intent = new Intent( activity, PatronFavoriteBibliographicActivity.class );
                intent.putExtra( "folderName", activity.selectedFolder.name );
                // folderNo is sent as its string form under "folderID", next to the folder's name.
                intent.putExtra( "folderID", String.valueOf( activity.selectedFolder.folderNo ) );

                activity.startActivityForResult( intent, activity.stepReload );
                return;
            }
            case 5: {
                PatronPreferredSearchActivity activity = (PatronPreferredSearchActivity) target;
                PreferredSearch dataVo = (PreferredSearch) activity.resultItems.get( position );

                // Starts from the activity's default criteria and overrides the search type, label
                // and query from the saved search. It always opens at page 1 with 10 results per
                // page.
                SearchCollection cri = activity.buildDefaultCriteria();
                cri.searchType = dataVo.type;
                cri.searchTypeLabel = dataVo.keyword;
                cri.query = dataVo.term;
                cri.currentPage = 1;
                cri.pageSize = 10;

                Intent intent = new Intent( activity, BibListActivity.class );
                intent.putExtra( "SearchCollection", cri );
                activity.startActivityForResult( intent, activity.modeSearchAll );
                return;
            }
            case 6: {
                PatronSummaryActivity activity = (PatronSummaryActivity) target;
                Intent intent = null;
                int requestCode = 0;

                // Maps summary rows 0 to 7 to patron screens. Holds, favorite folders and
                // preferred searches use request code 2, and the rest use 1. A position above 7
                // leaves intent null, so nothing starts.
                switch (position) {
                    case 0:
                        intent = new Intent(activity, PatronProfileActivity.class);
                        requestCode = 1;
                        break;
                    case 1:
                        intent = new Intent(activity, PatronDebtActivity.class);
                        requestCode = 1;
                        break;
                    case 2:
                        intent = new Intent(activity, PatronCheckOutActivity.class);
                        requestCode = 1;
                        break;
                    case 3:
                        intent = new Intent(activity, PatronHoldActivity.class);
                        requestCode = 2;
                        break;
                    case 4:
                        intent = new Intent(activity, PatronMessageActivity.class);
                        requestCode = 1;
                        break;
                    case 5:
                        intent = new Intent(activity, PatronFavoriteFolderActivity.class);
                        requestCode = 2;
                        break;
                    case 6:
                        intent = new Intent(activity, PatronPreferredSearchActivity.class);
                        requestCode = 2;
                        break;
                    case 7:
                        intent = new Intent(activity, PatronCheckOutHistoryActivity.class);
                        requestCode = 1;
                        break;
                }

                if (intent != null) {
                    // setFlags replaces any flags on the intent with CLEAR_TOP. If that screen is
                    // already in the task, the activities above it are finished instead of
                    // stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, requestCode);
                }
                return;
            }
            default: {
                SearchView searchView = (SearchView) target;
                // The search view branch only forwards the tapped position to the view's m method.
                searchView.m( position );
                return;
            }
        }
    }
}
