/*
 * Builds the patron summary screen from two loads that may finish in either order, a summary load
 * and a profile load, and also handles logout. Three flags on the activity coordinate the loads:
 * reloadPending is set when the summary has results, pendingRefresh when the profile has been
 * read, and dataLoaded once the rows are built. Whichever load finishes second builds the list;
 * the profile branch does this by running a new summary task straight away. The logout branch
 * either clears the stored patron data and returns to the main screen or shows an error.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;

import model.PatronAccount;
import model.PatronEntry;
import search.SearchCollection;
import util.DialogCaller;
import util.SoapClient;

/**
 * Runnable posted by PatronSummaryActivity; the mode picks the work done.
 * <p>Construct with {@code new PatronSummaryTask(activity, MODE_*)} to get the desired behaviour.
 */
public final class PatronSummaryTask implements Runnable {
    public static final int MODE_SUMMARY_UI = 0;
    public static final int MODE_LOGOUT = 1;
    public static final int MODE_LOAD_PROFILE = 2;

    public final int mode;
    public final PatronSummaryActivity activity;

    public PatronSummaryTask(PatronSummaryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_SUMMARY_UI:
                // act is declared in this first case. Switch cases share one scope, so later cases
                // assign it instead of declaring it, and moving this case would need a new
                // declaration.
                PatronSummaryActivity act = activity;
                if (act.summaryLoader.browseResults.size() > 0) {
                    act.reloadPending = true;

                    // Rows are built only after the profile has been read, and only once. If the
                    // profile is still pending, this run only sets reloadPending, and the profile
                    // branch calls back later.
                    if (act.pendingRefresh && !act.dataLoaded) {
                        act.dataLoaded = true;
                        act.adapterItems.clear();
                        // Reads summaryItems, the list summaryLoader fills. Its first
                        // element must be a PatronAccount or the cast throws.
                        PatronAccount account = (PatronAccount) act.summaryItems.get(0);

                        // Eight rows go in a fixed order; the first and last pass -1 in place of a
                        // count.
                        act.adapterItems.add(act.createSummaryItem(R.drawable.mylibrary, R.string.patron_info, -1));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.group146, R.string.patron_loan, account.debtsCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.book169, R.string.patron_fine, account.checkedOutItemsCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.report21, R.string.patron_hold, account.holdItemsCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.hands18, R.string.patron_reserve, account.alertMessagesCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.download45, R.string.patron_downloads, account.favoriteCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.online2, R.string.patron_recommend, account.preferredCount));
                        act.adapterItems.add(act.createSummaryItem(R.drawable.logout46, R.string.patron_logout, -1));

                        act.summaryAdapter.notifyDataSetChanged();

                        int overdueCount = account.itemsOverdueCount;
                        // The dialog appears only when the user has not opted out, showing is
                        // enabled, and at least one item is overdue. A count of 1 gives "You have
                        // 1 overdue library item" and 3 gives "You have 3 overdue library items".
                        if (!act.neverShowOverdue && act.mustShowOverdue && overdueCount > 0) {
                            String message;
                            if (overdueCount == 1)
                                message = "You have " + overdueCount + " overdue library item";
                            else if (overdueCount > 1)
                                message = "You have " + overdueCount + " overdue library items";
                            else
                                message = "";

                            Dialog dialog3 = new Dialog(act);
                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                            Drawable icon3 = act.getResources().getDrawable(R.drawable.book169, null);
                            builder.setIcon(icon3);
                            builder.setTitle(act.getResources().getString(R.string.loan_status));
                            builder.setMessage(message);
                            LayoutInflater layoutInflater3 = LayoutInflater.from(act);
                            @SuppressLint("InflateParams") View selectedCustomView = layoutInflater3.inflate(R.layout.layout_custom_checkbox, null);
                            // The checkbox from the inflated layout is kept on the activity.
                            // BaseDialogClickListener, built with mode 4, handles the OK press.
                            act.neverShowAgain = selectedCustomView.findViewById(R.id.customCheckbox);
                            builder.setView(selectedCustomView);
                            DialogInterface.OnClickListener clickListener = new BaseDialogClickListener(act, 4);
                            builder.setPositiveButton(act.getResources().getString(R.string.ok), clickListener);
                            builder.create().show();
                            SoapClient.setShowOverdue(act, Boolean.FALSE);
                        }
                    }
                    // showPrevious runs in both branches, so the switcher steps back one view even
                    // when the summary is empty.
                    act.viewSwitcher.showPrevious();
                } else {
                    act.viewSwitcher.showPrevious();
                }
                break;

            case MODE_LOGOUT:
                act = activity;
                // The loading dialog is dismissed before the outcome is checked, so it also closes
                // on failure.
                act.loadingDialog.dismiss();
                if (act.profileLoader.signedOut) {
                    // Every key in the PATRON preferences file is cleared. apply writes in the
                    // background, so MainActivity may start before the write finishes.
                    SharedPreferences prefs = act.getApplicationContext().getSharedPreferences("PATRON", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.clear();
                        ed.apply();
                    }
                    SearchCollection defaultCrieria = act.buildDefaultCriteria();
                    Intent intent = new Intent(act, MainActivity.class);
                    intent.putExtra("SearchCollection", defaultCrieria);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task,
                    // and finish closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    act.startActivity(intent);
                    act.finish();
                } else {
                    DialogCaller.create(act, R.string.logout_error, R.drawable.failed32, R.string.OK).show();
                }
                break;

            // Reached by MODE_LOAD_PROFILE and by any unlisted mode. With no profile items nothing
            // changes and pendingRefresh stays false.
            default:
                act = activity;
                if (act.profileLoader.items.size() > 0) {
                    // Only the first item is read, and it must be a PatronEntry or the cast
                    // throws.
                    PatronEntry patronEntry = (PatronEntry) act.profileLoader.items.get(0);
                    act.summaryAdapter.patronName = patronEntry.patronName;
                    act.summaryAdapter.patronId = patronEntry.patronNo;
                    act.summaryAdapter.barcode = patronEntry.barcode;
                    act.summaryAdapter.expiryDate = patronEntry.expiryDate;

                    act.pendingRefresh = true;
                    if (act.reloadPending && !act.dataLoaded) {
                        // The summary came first: build the rows now.
                        act.viewSwitcher.showNext();
                        // Runs synchronously on this thread. showNext steps forward first, so the
                        // summary branch's showPrevious brings the switcher back to the view it
                        // was on.
                        new PatronSummaryTask(act, MODE_SUMMARY_UI).run();
                    }
                }
                break;
        }
    }
}
