package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;

import util.SoapClient;

/**
 * Mode 0 refreshes the folder adapter, 1 ends a move, 2 ends a delete, 3 resumes or redirects the
 * pending step, and any other value reloads the folder list.
 */
public final class FavoriteBibliographicTask implements Runnable {
    public final int mode;
    public final PatronFavoriteBibliographicActivity activity;

    public FavoriteBibliographicTask(final PatronFavoriteBibliographicActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Notify the adapter of changed data in the list view
                activity.folderAdapter.notifyDataSetChanged();
                break;

            case 1:
                // Hide the progress dialog and reload folder items
                activity.moveProgress.dismiss();
                activity.loadFolderItems(Boolean.TRUE);
                break;

            case 2:
                activity.deleteProgress.dismiss();
                activity.loadFolderItems(Boolean.TRUE);
                break;

            case 3:
                // Check if patron is logged in or not
                if (activity.requester.ticketValid) {
                    // Patron is authenticated, execute the intended operation
                    switch (activity.pendingStep) {
                        case 1:
                            activity.loadFolderItems(Boolean.FALSE);
                            break;
                        case 2:
                            activity.moveToFolder(Boolean.FALSE);
                            break;
                        case 3:
                            activity.deleteFromFolder(Boolean.FALSE);
                            break;
                    }
                } else {
                    // Patron is not authenticated, redirect to login page
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // Hide the loading progress according to the current operation
                    switch (activity.pendingStep) {
                        case 1:
                            activity.switcher.showPrevious();
                            break;
                        case 2:
                            activity.moveProgress.dismiss();
                            break;
                        case 3:
                            activity.deleteProgress.dismiss();
                            break;
                    }
                    // The pending step is the request code, so the login result tells which
                    // operation to resume.
                    activity.startActivityForResult(intent, activity.pendingStep);
                }
                break;
            default:
                // The ticket is read just before sending, so the folder request carries the
                // current login.
                final String ticket = SoapClient.getSessionTicket(activity.getApplicationContext());
                activity.request.payload = ticket;
                activity.folderLoader.execute(117, activity.request);
                // Notify the adapter of changed data
                activity.favoriteAdapter.notifyDataSetChanged();
                // Go back to the main view
                activity.switcher.showPrevious();
                break;
        }
    }
}
