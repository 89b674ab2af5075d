/*
 * Reacts to a dialog button in the folder activity by starting a step through
 * PatronFavoriteFolderActivity.startStep: mode 0 creates a folder, 1 deletes the selected folder,
 * and any other value empties it. The which argument is ignored, so every button the listener is
 * attached to triggers the same step.
 */
package app.listeners;

import android.content.DialogInterface;

import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;

public final class FavoriteFolderDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PatronFavoriteFolderActivity activity;

    public FavoriteFolderDialogListener(final PatronFavoriteFolderActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                PatronFavoriteFolderActivity.startStep(activity, activity.stepCreate);
                break;
            case 1:
                // The same "Default" name test that chose the options dialog when it was shown
                // picks the one to close here, so the open dialog is dismissed before the step
                // starts.
                if (activity.selectedFolder.name.equals("Default")) {
                    activity.folderOptionsDialog.dismiss();
                } else {
                    activity.itemOptionsDialog.dismiss();
                }
                PatronFavoriteFolderActivity.startStep(activity, activity.stepDelete);
                break;
            default:
                if (activity.selectedFolder.name.equals("Default")) {
                    activity.folderOptionsDialog.dismiss();
                } else {
                    activity.itemOptionsDialog.dismiss();
                }
                PatronFavoriteFolderActivity.startStep(activity, activity.stepEmpty);
                break;
        }
    }
}
