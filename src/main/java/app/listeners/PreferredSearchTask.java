package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;

/**
 * Modes 1 to 3 close the add, edit or delete progress dialog and refresh. Any value above 3 checks
 * the login and resumes activity.mode.
 */
public final class PreferredSearchTask implements Runnable {
    public final int mode;
    public final PatronPreferredSearchActivity activity;

    public PreferredSearchTask(final PatronPreferredSearchActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                // Notify the adapter of changes and go back to the main view
                activity.resultAdapter.notifyDataSetChanged();
                activity.viewSwitcher.showPrevious();
                break;

            case 1:
                // Hide the progress and refresh the results
                activity.submitDialog.dismiss();
                PatronPreferredSearchActivity.refreshResults(activity, Boolean.TRUE);
                break;

            case 2:
                activity.termDialog.dismiss();
                PatronPreferredSearchActivity.refreshResults(activity, Boolean.TRUE);
                break;
            case 3:
                activity.idDialog.dismiss();
                PatronPreferredSearchActivity.refreshResults(activity, Boolean.TRUE);
                break;
            default:
                // Check if the patron is logged in or not
                if (activity.searchController.ticketValid) {
                    // Patron is authenticated, complete a pending operation
                    switch (activity.mode) {
                        case 1:
                            PatronPreferredSearchActivity.refreshResults(activity, Boolean.FALSE);
                            break;
                        case 2:
                            activity.addSearch(Boolean.FALSE);
                            break;
                        case 3:
                            activity.editSearch(Boolean.FALSE);
                            break;
                        case 4:
                           activity.deleteSearch(Boolean.FALSE);
                           break;
                    }
                } else {
                    // Patron not authenticated, redirect to login page
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // Hide the progress and go back to the main page
                    switch (activity.mode) {
                        case 1:
                            activity.viewSwitcher.showPrevious();
                            break;
                        case 2:
                            activity.submitDialog.dismiss();
                            break;
                        case 3:
                            activity.termDialog.dismiss();
                            break;
                        case 4:
                            activity.idDialog.dismiss();
                            break;
                    }
                    // activity.mode is the request code, so the login result names the operation
                    // to resume.
                    activity.startActivityForResult(intent, activity.mode);
                }
        }
    }
}
