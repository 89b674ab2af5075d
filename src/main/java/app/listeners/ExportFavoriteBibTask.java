/*
 * Runs one stage of exporting a folder's favourites for PatronExportFavoriteBibActivity, and the
 * mode fixed at construction picks the stage. Mode 0 checks the list controller's login ticket. It
 * then either loads the folder records or closes the progress dialog and opens the login screen.
 * Mode 1 joins the loaded bib numbers and hands them to sendEmail. Any other mode closes the
 * progress dialog and reports the export controller's result. Every stage reads or writes fields
 * shared on the activity, so the activity must fill them before posting the task.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;

import model.BibFavorite;
import util.DialogFactory;

public final class ExportFavoriteBibTask implements Runnable {
    public final int mode;
    public final PatronExportFavoriteBibActivity activity;

    public ExportFavoriteBibTask(final PatronExportFavoriteBibActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.listController.ticketValid) {
                    // Patron authenticated, attempt to export the records
                    activity.loadFolderRecords(Boolean.FALSE);
                } else {
                    // Patron not authenticated, redirect to login page
                    activity.progressDialog.dismiss();
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // The login result comes back under loginRequestCode, which lets the activity
                    // tell it apart from its other results.
                    activity.startActivityForResult(intent, activity.loginRequestCode);
                }
                break;

            case 1:
                if ((activity.resultList.isEmpty())||(activity.resultList.size() == 0)) {
                    activity.progressDialog.dismiss();
                    DialogFactory.createDialog(activity,
                            R.string.title_export_mail, R.drawable.ic_dialog_mail, R.string.msg_no_items_to_send).show();
                } else {
                    activity.bibNoList = "";
                    // The first number seeds the string and each later one is appended after a
                    // comma, so bib numbers 12, 7 and 30 give "12,7,30". The empty branch above
                    // keeps get(0) in range.
                    activity.bibNoList = String.valueOf(((BibFavorite) activity.resultList.get(0)).bibNo);
                    for (int i = 1; i < activity.resultList.size(); i++) {
                        activity.bibNoList = activity.bibNoList + "," + String.valueOf(((BibFavorite) activity.resultList.get(i)).bibNo);
                    }
                    Log.i("bibListNO",activity.bibNoList);
                    // The progress dialog stays open on this path; only the empty-list branch
                    // closes it.
                    PatronExportFavoriteBibActivity.sendEmail(activity, Boolean.FALSE);
                }
                break;

            default:
                // Export operation complete, process the results
                activity.progressDialog.dismiss();
                // Double quotes are stripped before the case-insensitive compare, so a quoted TRUE
                // still counts as success. Any other text is shown to the patron as the failure
                // message.
                final String exportResult = activity.exportController.exportResult.replace("\"", "");

                if (exportResult.equalsIgnoreCase("true")) {
                    // Favorites in the folder exported successfully
                    DialogFactory.createDialog(activity, R.string.title_export_mail, R.drawable.ic_dialog_mail, R.string.msg_export_success).show();
                } else {
                    // Export request failed
                    DialogFactory.createMessageDialog(activity, R.string.title_export_mail, R.drawable.ic_dialog_mail, exportResult).show();
                }
                break;
        }
    }
}
