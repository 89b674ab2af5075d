/*
 * Handles button taps on PatronFavoriteFolderActivity, with the mode fixed when the listener is
 * built. Most modes only show one of the activity's dialogs or close the activity, and the
 * dialogs' own listeners do the work. The export modes read selectedFolder, which the long-press
 * listener sets, so a folder must be selected before those buttons are tapped.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;

import util.DialogFactory;

/**
 * Modes 0 and 2 both ask to empty, 1 and any value above 5 export the selected folder, 3 asks to
 * delete, 4 creates a folder, and 5 closes.
 */
public final class FavoriteFolderClickListener implements View.OnClickListener {
    public final int mode;
    public final PatronFavoriteFolderActivity activity;

    public FavoriteFolderClickListener(final PatronFavoriteFolderActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        switch (mode) {
            case 0:
                activity.emptyFolderDialog.show();
                break;

            case 1:
                // A folder with a count of zero or less gets a notice instead of opening the
                // export screen.
                if (activity.selectedFolder.count > 0) {
                    final Intent exportActIntent = new Intent(activity, PatronExportFavoriteBibActivity.class);
                    activity.itemOptionsDialog.dismiss();
                    // The folder number travels as a String under "data". stepOpen serves both as
                    // the "requestCode" extra and as the request code, so the export result
                    // returns to the activity under stepOpen.
                    exportActIntent.putExtra("data", String.valueOf(activity.selectedFolder.folderNo));
                    exportActIntent.putExtra("requestCode", activity.stepOpen);

                    // Start the PatronExportFavoriteBibActivity in a sub-activity mode
                    activity.startActivityForResult(exportActIntent, activity.stepOpen);
                } else {
                    DialogFactory.createNotice(R.string.title_export_notice, activity,
                            activity.getString(R.string.msg_no_items_to_send)).show();
                }
                break;

            case 2:
                activity.emptyFolderDialog.show();
                break;

            case 3:
                activity.deleteFolderDialog.show();
                break;

            case 4:
                activity.newFolderDialog.show();
                break;

            case 5:
                activity.finish();
                break;

            default:
                if (activity.selectedFolder.count > 0) {
                    final Intent sendmailActIntent = new Intent(activity, PatronExportFavoriteBibActivity.class);
                    // Works like mode 1, except that it closes folderOptionsDialog, the dialog
                    // shown for the Default folder, rather than itemOptionsDialog.
                    activity.folderOptionsDialog.dismiss();
                    sendmailActIntent.putExtra("data", String.valueOf(activity.selectedFolder.folderNo));
                    sendmailActIntent.putExtra("requestCode", activity.stepOpen);

                    // Start the PatronExportFavoriteBibActivity in sub-activity mode
                    activity.startActivityForResult(sendmailActIntent, activity.stepOpen);
                } else {
                    DialogFactory.createNotice(R.string.title_export_notice, activity,
                            activity.getString(R.string.msg_no_items_to_send)).show();
                }
        }
    }
}
