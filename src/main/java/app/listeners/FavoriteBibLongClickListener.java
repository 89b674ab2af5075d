/*
 * Handles a long press on a list row in one of three activities. The mode picks which activity
 * type the shared BaseActivity reference is cast to, so the mode and the activity given to the
 * constructor must match, or the cast throws ClassCastException. Each branch stores the item at
 * the pressed position as that activity's current selection. It then shows an options dialog that
 * acts on the selection.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import talraria.alist4.m_opac2.activity.BaseActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;
import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;

import model.FavoriteFolder;
import model.BibFavorite;
import model.PreferredSearch;

public final class FavoriteBibLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int mode;
    public final BaseActivity activity;

    public FavoriteBibLongClickListener(final BaseActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                         final int which, final long id) {
        switch (mode) {
            case 0:
               final PatronFavoriteBibliographicActivity patronFavoriteBibliographicActivity =
                        (PatronFavoriteBibliographicActivity)activity;
               patronFavoriteBibliographicActivity.bibItem = (BibFavorite) patronFavoriteBibliographicActivity.favorites.get(which);
               patronFavoriteBibliographicActivity.optionsDialog.show();
               break;
            case 1:
              final PatronFavoriteFolderActivity patronFavoriteFolderActivity =
                        (PatronFavoriteFolderActivity)activity;
              patronFavoriteFolderActivity.selectedFolder = (FavoriteFolder) patronFavoriteFolderActivity.folders.get(which);

              // Only a folder named exactly "Default", compared case-sensitively, gets
              // folderOptionsDialog; every other folder gets itemOptionsDialog.
              if (patronFavoriteFolderActivity.selectedFolder.name.equals("Default")) {
                  patronFavoriteFolderActivity.folderOptionsDialog.show();
              } else {
                  patronFavoriteFolderActivity.itemOptionsDialog.show();
              }
              break;
           default:
              final PatronPreferredSearchActivity patronPreferredSearchActivity =
              (PatronPreferredSearchActivity)activity;
              patronPreferredSearchActivity.searchInfo = (PreferredSearch) patronPreferredSearchActivity.resultItems.get(which);
              // Display options dialog
              patronPreferredSearchActivity.optionsDialog.show();
              break;
        }
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
