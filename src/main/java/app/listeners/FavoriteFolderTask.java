package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteFolderActivity;

import util.DialogFactory;

/**
 * Mode 0 resumes or redirects the pending step. 1 refreshes the folder list, 2 ends a create, 3
 * ends a delete, and any other value ends an empty-folder step.
 */
public final class FavoriteFolderTask implements Runnable {
    public final int mode;
    public final PatronFavoriteFolderActivity activity;

    public FavoriteFolderTask(final PatronFavoriteFolderActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.requester.ticketValid) {
                    // Patron is authenticated, execute the operation
                    switch (activity.pendingStep) {
                        case 1:
                            activity.loadFolders(Boolean.FALSE);
                            break;
                        case 2:
                            activity.createFolder(Boolean.FALSE);
                            break;
                        case 3:
                            activity.deleteFolder(Boolean.FALSE);
                            break;
                        case 6:
                            activity.emptyFolder(Boolean.FALSE);
                            break;
                    }
                } else {
                    // Patron is not authenticated, force login before proceeding
                    // with the operation
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // Hide the loading progress
                    switch (activity.pendingStep) {
                        case 1:
                            activity.switcher.showPrevious();
                            break;
                        case 2:
                            activity.saveProgress.dismiss();
                            break;
                        case 3:
                            activity.deleteProgress.dismiss();
                            break;
                        case 6:
                            activity.emptyProgress.dismiss();
                            break;
                    }
                    // pendingStep doubles as the request code, so the login result names the step
                    // to resume.
                    activity.startActivityForResult(intent, activity.pendingStep);
                }
                break;

            case 1:
                // Notify folder adapter of changed data and hide the loading progress
                activity.folderAdapter.notifyDataSetChanged();
                activity.switcher.showPrevious();
                break;

            case 2:
                // Create folder operation has finished, dismiss the progress and
                // reload list of folders
                activity.saveProgress.dismiss();
                // Display operation feedback to the user
                if(activity.loader.addSucceeded) {
                    final String messageFormat = activity.getString(R.string.msg_folder_created);
                    final String message =
                            messageFormat.replace("{0}", activity.folderNameInput.getText());
                    DialogFactory.createNotice(R.string.title_folder_created, activity,
                            message).show();
                }
                activity.loadFolders(Boolean.TRUE);
                break;

            case 3:
                // Delete folder operation has finished, dismiss the progress and
                // reload list of folders
                activity.deleteProgress.dismiss();
                activity.loadFolders(Boolean.TRUE);
                break;

            default:
                // Empty folder operation has finished, dismiss the progress and
                // reload list of folders
                activity.emptyProgress.dismiss();
                activity.loadFolders(Boolean.TRUE);
                break;
        }
    }
}
