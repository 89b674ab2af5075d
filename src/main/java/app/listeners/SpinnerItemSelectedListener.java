/*
 * Routes spinner and list selections to the screen they belong to, by action code and a target
 * cast to the expected type. Code 0 sets the pickup branch code and minimum day offset and redraws
 * the date; other codes pick the export format, the preferred search type or the server, or pass
 * the position on to a popup or a SearchView. onNothingSelected does nothing for any code.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import talraria.alist4.m_opac2.activity.ChangeReceiveActivity;
import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;
import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;
import talraria.alist4.m_opac2.activity.SettingsActivity;

import model.ListOption;
import model.LibraryEntry;

import parser.FieldCodes;
import util.SoapClient;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final int action;
    private final Object target;

    public SpinnerItemSelectedListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int selectedIndex, long itemId) {
        switch (action) {
            case 0: {
                ChangeReceiveActivity activity = (ChangeReceiveActivity) target;
                // The position indexes branches directly, so the spinner rows must stay in the
                // order of branches.
                activity.branchAcceptCode = ((ListOption) activity.branches.get(selectedIndex)).code;
                String offset = ((ListOption) activity.branches.get(selectedIndex)).value;
                // The option's value is the minimum day offset: text 2 gives minDays 2, null or
                // empty gives 0, and non-numeric text throws NumberFormatException.
                if (offset != null && !offset.isEmpty()) {
                    activity.minDays = Integer.parseInt(offset);
                }
                else {
                    activity.minDays = 0;
                }
                // updateDisplayedDate is called after minDays is set, so it sees the new branch's
                // offset.
                ChangeReceiveActivity.updateDisplayedDate(activity);
                return;
            }
            case 1: {
                PatronEditProfileActivity.onFacultySelected((PatronEditProfileActivity) target);
                return;
            }
            case 2: {
                PatronExportFavoriteBibActivity activity = (PatronExportFavoriteBibActivity) target;
                // formatValues is indexed by the spinner position, so both must keep the same
                // order.
                activity.format = activity.formatValues[selectedIndex];
                return;
            }
            case 3: {
                // Positions map to field codes through FieldCodes, the same mapping the bib list's
                // search-type dialog uses.
                String searchType = FieldCodes.codeAt(selectedIndex);
                ((PatronPreferredSearchActivity) target).searchType = searchType;
                return;
            }
            case 4: {
                SettingsActivity activity = (SettingsActivity) target;
                LibraryEntry library = (LibraryEntry) activity.serverList.get(selectedIndex);
                // The chosen library is saved first and the service URL is then read back from
                // storage, so requestParams points at the newly picked server.
                SoapClient.saveLibrary(activity, library.code, library.url);
                activity.requestParams.serviceUrl = SoapClient.getServerUrl(activity);
                return;
            }
            case 5: {
                // An invalid position leaves the popup unchanged.
                if (selectedIndex != AdapterView.INVALID_POSITION) {
                    h.J_2 popup = ((h.Q_2) target).l;
                    if (popup != null) {
                        popup.setListSelectionHidden(false);
                    }
                }
                return;
            }
            // Every code above 5 lands here and expects a SearchView target, which receives the
            // selected position through n.
            default: {
                ((SearchView) target).n(selectedIndex);
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
        switch (action) {
            case 0: return;
            default: return;
        }
    }
}
