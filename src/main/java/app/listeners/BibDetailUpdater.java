package app.listeners;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import model.MaterialType;
import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;

import java.util.ArrayList;

/**
 * UI updates posted on the bib detail screen; {@code kind} selects which one.
 */
public final class BibDetailUpdater implements Runnable {
    public final int kind;
    public final BibDetailActivity activity;

    public BibDetailUpdater(BibDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Flips the switcher back to its previous child, then refreshes the adapter.
                activity.itemSwitcher.showPrevious();
                activity.itemAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                activity.detailSwitcher.showPrevious();
                activity.detailAdapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                activity.relatedSwitcher.showPrevious();
                activity.relatedAdapter.notifyDataSetChanged();
                String s = activity.getResources().getString(R.string.litem_related_bib_title) + " (" + activity.relatedInfo.records.size() + ")";
                activity.relatedTitle.setText(s);
                // With no related records the section is hidden. With exactly one, the list is
                // sized to its content. Larger counts keep their layout height.
                if (activity.relatedInfo.records.size() <= 0) {
                    activity.relatedSection.setVisibility(View.GONE);
                } else if (activity.relatedInfo.records.size() == 1) {
                    // Get listview reference
                    ListView listView = activity.relatedList;

                    // Get number of items in the listview.
                    int itemsCount = activity.relatedAdapter.getCount();

                    // Get total height of all items.
                    int totalItemsHeight = 0;
                    for (int itemPos = 0; itemPos < itemsCount; itemPos++) {
                        View item = activity.relatedAdapter.getView(itemPos, null, listView);
                        // measure(0, 0) uses an UNSPECIFIED spec, so each row reports its natural
                        // height.
                        item.measure(0, 0);
                        if (item instanceof ViewGroup) {
                            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // Each row adds 20 pixels, so one row measured at 100 gives a height of
                        // 120. One row also means zero dividers.
                        totalItemsHeight += item.getMeasuredHeight() + 20;
                    }

                    // Get total height of all item dividers.
                    int totalDividersHeight = listView.getDividerHeight() * (itemsCount - 1);

                    // Set list view height.
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = totalItemsHeight + totalDividersHeight;
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                }
                return;
            }
            case 3: {
                activity.notesSwitcher.showPrevious();
                activity.notesAdapter.notifyDataSetChanged();
                String s = activity.getResources().getString(R.string.litem_notes) + " (" + activity.notesInfo.notes.size() + ")";
                activity.notesTitle.setText(s);
                if (activity.notesInfo.notes.size() <= 0) {
                    activity.notesSection.setVisibility(View.GONE);
                } else if (activity.notesInfo.notes.size() == 1) {
                    // Get listview reference
                    ListView listView = activity.notesList;

                    // Get number of items in the listview.
                    int itemsCount = activity.notesAdapter.getCount();

                    // Get total height of all items.
                    int totalItemsHeight = 0;
                    for (int itemPos = 0; itemPos < itemsCount; itemPos++) {
                        View item = activity.notesAdapter.getView(itemPos, null, listView);
                        item.measure(0, 0);
                        if (item instanceof ViewGroup) {
                            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // Each note row subtracts 22 pixels, so a row measured at 100 gives a
                        // height of 78.
                        totalItemsHeight += item.getMeasuredHeight() - 22;
                    }

                    // Dividers are not counted here.
                    int totalDividersHeight = 0;

                    // Set list view height.
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = totalItemsHeight + totalDividersHeight;
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                }
                // Runs in every branch, including the hidden and one-row cases.
                activity.notesList.invalidate();
                return;
            }
            case 4: {
                // Shows a filled star for a favourite and an empty star otherwise.
                activity.setLeftIcon(((Boolean) activity.favoriteResult.favorite).booleanValue() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteButton);
                return;
            }
            case 5: {
                throw null;
            }
            case 6: {
                // favoritePending is cleared whatever the outcome. removeFavoritePending is
                // cleared only when the removal succeeded.
                activity.favoritePending = Boolean.valueOf(false);

                if ((boolean) activity.favoriteResult.removed == true) {
                    activity.removeFavoritePending = Boolean.valueOf(false);
                    activity.setLeftIcon( !(boolean) activity.favoriteResult.removed ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteButton);
                } else {
                    // A failed removal sends the user to login, and the result returns under
                    // loginRequestCode.
                    Intent intent = new Intent( activity, MemberLoginActivity.class );
                    activity.startActivityForResult( intent, activity.loginRequestCode );
                }
                return;
            }
            case 7: {
                // favoritePending is cleared whatever the outcome. addFavoritePending is cleared
                // only when the add succeeded.
                activity.favoritePending = Boolean.valueOf(false);

                if ((boolean) activity.favoriteResult.added == true) {
                    activity.addFavoritePending = Boolean.valueOf(false);
                    activity.setLeftIcon( (boolean) activity.favoriteResult.added ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteButton);
                } else {
                    Intent intent = new Intent( activity, MemberLoginActivity.class );
                    activity.startActivityForResult( intent, activity.loginRequestCode );
                }
                return;
            }
            case 8: {
                // Copies the check result onto the activity for later use.
                activity.checkPassed = (Boolean) activity.checkResult.passed;
                return;
            }
            case 9: {
                BibDetailActivity detail = activity;
                // show the material type label and icon
                detail.materialSwitcher.showPrevious();
                ArrayList types = detail.bibInfo.materialTypes;
                // With no material types the label falls back to "Books" and the code below falls
                // back to "BK".
                String label = types != null && types.size() != 0 ? ((MaterialType) types.get(0)).label : "Books";
                detail.materialLabel.setText(label);

                Resources res = detail.getResources();

                // the first material type decides the icon, books by default
                if (types != null && types.size() != 0) {
                    // The first material type's code is stored in lastQuery and picks the icon.
                    detail.bibInfo.lastQuery = ((MaterialType) types.get(0)).code;
                } else {
                    detail.bibInfo.lastQuery = "BK";
                }
                String code = detail.bibInfo.lastQuery;
                // Codes not matched below keep the book icon.
                int iconId = R.drawable.icon_book_primary;

                if (code.equalsIgnoreCase("BK")) {
                    iconId = R.drawable.icon_book_primary;
                } else if (code.equalsIgnoreCase("CF")) {
                    iconId = R.drawable.icon_computer_primary;
                } else if (code.equalsIgnoreCase("CR")) {
                    iconId = R.drawable.icon_osm_primary;
                } else if (code.equalsIgnoreCase("MP")) {
                    iconId = R.drawable.icon_map_primary;
                } else if (code.equalsIgnoreCase("MU")) {
                    iconId = R.drawable.icon_audiofile_primary;
                } else if (code.equalsIgnoreCase("MX")) {
                    iconId = R.drawable.icon_mixed_primary;
                } else if (code.equalsIgnoreCase("VM")) {
                    iconId = R.drawable.icon_video_primary;
                } else if (code.equalsIgnoreCase("PP")) {
                    iconId = R.drawable.icon_new;
                } else if (code.equalsIgnoreCase("AR")) {
                    iconId = R.drawable.icon_book_new;
                }

                detail.materialIcon.setImageDrawable(res.getDrawable(iconId));
                return;
            }
            default: {
                activity.dataSwitcher.showPrevious();
                activity.dataAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
