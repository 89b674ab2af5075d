/*
 * A Runnable that applies one of several screen updates to a BibDetailActivity; kind picks the
 * update. Most kinds flip a view switcher back with showPrevious and have a list adapter redraw
 * from the activity's lists. Other kinds do one of these: set section titles with item counts,
 * resize a one-row list to fit its content, set the favorite star icon, store a patron flag, or
 * pick the cover icon from the first material type. It reads and writes only state held on the
 * activity and its controllers, so those fields must be filled before run is called. It touches
 * views, so it has to run on the UI thread.
 */
package app.listeners;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import model.MTypeIcon;
import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;

import java.util.ArrayList;

/**
 * UI updates posted on the bib detail screen; {@code kind} selects which one.
 */
public final class BibDetailUpdater implements Runnable {
    /**
     * Picks the branch in run. 0 is available copies, 1 holdings, 2 related orders, 3 notes items,
     * 4 the star from check-in state, 6 and 7 favorite removal and add results, 8 the patron flag,
     * and 9 the material type. Any value without its own case refreshes the bib info list.
     */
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
                activity.availableSwitcher.showPrevious();
                activity.availableListAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                activity.holdingSwitcher.showPrevious();
                activity.holdingListAdapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                activity.orderSwitcher.showPrevious();
                activity.itemOrderListAdapter.notifyDataSetChanged();
                // The title shows the list size in parentheses, for example the related-bib title
                // followed by " (3)" when itemOrderList holds three entries.
                String s = activity.getResources().getString(R.string.litem_related_bib_title) + " (" + activity.itemOrderList.size() + ")";
                activity.relatedTitle.setText(s);
                // An empty list hides the whole section. Exactly one entry resizes the list view
                // to its content. Two or more entries leave its height as it was.
                if (activity.itemOrderList.size() <= 0) {
                    activity.holdingLayout.setVisibility(View.GONE);
                } else if (activity.itemOrderList.size() == 1) {
                    // Get listview reference
                    ListView listView = activity.orderListView;

                    // Get number of items in the listview.
                    int itemsCount = activity.itemOrderListAdapter.getCount();

                    // Get total height of all items.
                    int totalItemsHeight = 0;
                    // Each row is built fresh from the adapter and measured with zero measure
                    // specs, which in Android means unspecified size, so it reports its natural
                    // height. Every row adds 20 pixels, so a row measuring 80 counts as 100.
                    for (int itemPos = 0; itemPos < itemsCount; itemPos++) {
                        View item = activity.itemOrderListAdapter.getView(itemPos, null, listView);
                        item.measure(0, 0);
                        if (item instanceof ViewGroup) {
                            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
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
                activity.itemSwitcher.showPrevious();
                activity.itemListAdapter.notifyDataSetChanged();
                String s = activity.getResources().getString(R.string.litem_notes) + " (" + activity.itemList.size() + ")";
                activity.notesTitle.setText(s);
                if (activity.itemList.size() <= 0) {
                    activity.itemLayout.setVisibility(View.GONE);
                } else if (activity.itemList.size() == 1) {
                    // Get listview reference
                    ListView listView = activity.itemListView;

                    // Get number of items in the listview.
                    int itemsCount = activity.itemListAdapter.getCount();

                    // Get total height of all items.
                    int totalItemsHeight = 0;
                    for (int itemPos = 0; itemPos < itemsCount; itemPos++) {
                        View item = activity.itemListAdapter.getView(itemPos, null, listView);
                        item.measure(0, 0);
                        if (item instanceof ViewGroup) {
                            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // Unlike the related-orders list, each row here is counted 22 pixels
                        // shorter than measured: a row of 80 gives a list height of 58.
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
                // Runs for every list size, including the empty and multi-row cases, so the list
                // view always redraws.
                activity.itemListView.invalidate();
                return;
            }
            case 4: {
                // Unboxes checkInState, so a null value throws NullPointerException. Boolean true
                // shows the filled star and false the empty one.
                activity.setLeftIcon(((Boolean) activity.itemInfoController.checkInState).booleanValue() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteClickListener);
                return;
            }
            case 5: {
                throw null;
            }
            case 6: {
                // isProcessing is cleared whatever the outcome. removeFavoritePending is
                // cleared only when the removal succeeded.
                activity.isProcessing = Boolean.valueOf(false);

                if ((boolean) activity.itemInfoController.holdState == true) {
                    activity.removeFavoritePending = Boolean.valueOf(false);
                    // Only holdState true reaches here, so the negation always chooses
                    // btn_star_big_off after a successful removal.
                    activity.setLeftIcon( !(boolean) activity.itemInfoController.holdState ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteClickListener);
                } else {
                    // A failed removal sends the user to login, and the result returns under
                    // favoriteLoginRequest.
                    Intent intent = new Intent( activity, MemberLoginActivity.class );
                    activity.startActivityForResult( intent, activity.favoriteLoginRequest );
                }
                return;
            }
            case 7: {
                // isProcessing is cleared whatever the outcome. addFavoritePending is cleared
                // only when the add succeeded.
                activity.isProcessing = Boolean.valueOf(false);

                if ((boolean) activity.itemInfoController.renewState == true) {
                    activity.addFavoritePending = Boolean.valueOf(false);
                    // Only renewState true reaches here, so the filled star is always set after a
                    // successful add.
                    activity.setLeftIcon( (boolean) activity.itemInfoController.renewState ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, activity.favoriteClickListener);
                } else {
                    Intent intent = new Intent( activity, MemberLoginActivity.class );
                    activity.startActivityForResult( intent, activity.favoriteLoginRequest );
                }
                return;
            }
            case 8: {
                // The cast needs patronController.result to be a Boolean or null; any other type
                // throws ClassCastException.
                activity.canChangeReceive = (Boolean) activity.patronController.result;
                return;
            }
            case 9: {
                BibDetailActivity detail = activity;
                // show the material type label and icon
                detail.mainSwitcher.showPrevious();
                ArrayList types = detail.summaryListController.typeIcons;
                // With a null or empty typeIcons list the label falls back to "Books", which
                // matches the "BK" code set below.
                String label = types != null && types.size() != 0 ? ((MTypeIcon) types.get(0)).label : "Books";
                detail.bibText.setText(label);

                Resources res = detail.getResources();

                // the first material type decides the icon, books by default
                if (types != null && types.size() != 0) {
                    // The first material type's code, kept in materialTypeCode, picks the icon.
                    detail.summaryListController.materialTypeCode = ((MTypeIcon) types.get(0)).code;
                } else {
                    // With no material types the code defaults to "BK", so the chain below picks
                    // the book icon.
                    detail.summaryListController.materialTypeCode = "BK";
                }
                String code = detail.summaryListController.materialTypeCode;
                int iconId = R.drawable.icon_book_primary;

                // Codes are compared without regard to case, so "mu" and "MU" both give the audio
                // icon. Any code not listed keeps the book icon set above.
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

                detail.coverImageView.setImageDrawable(res.getDrawable(iconId));
                return;
            }
            default: {
                // Any kind without its own case, including negative values and values above 9,
                // refreshes the bib info section.
                activity.bibInfoSwitcher.showPrevious();
                activity.bibInfoListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
