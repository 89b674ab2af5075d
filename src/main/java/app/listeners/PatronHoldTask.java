package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;

import util.SoapClient;
import util.DialogFactory;

/**
 * Mode 0 checks the login and then cancels or refreshes. 1 shows loaded holds, 2 handles the
 * cancel result, 3 handles the activation result, and any other value stores the suspend state.
 */
public final class PatronHoldTask implements Runnable {
    public final int mode;
    public final PatronHoldActivity activity;

    public PatronHoldTask(final PatronHoldActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.requester.ticketValid) {
                    // cancelling tells whether this session check was for a cancel or for loading
                    // the list.
                    if (activity.cancelling) {
                        // Load the hold cancellation operation
                        final String ticket = SoapClient.getSessionTicket(activity.getApplicationContext());
                        activity.request.payload = ticket;
                        // The item to cancel is sent under the "itemNo" parameter.
                        activity.request.addParam(activity.itemNumber, "itemNo");
                        activity.holdLoader.execute(135, activity.request);
                    } else {
                        // Load saved holds of this patron
                        activity.refreshHolds();
                    }
                } else {
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // With CLEAR_TOP, an existing login activity in the task is brought forward
                    // and the activities above it are cleared, rather than stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (activity.cancelling) {
                        // Hide the cancellation progress indicator
                        activity.loadingDialog.dismiss();
                        // Redirect to login page in sub-activity mode
                        activity.startActivityForResult(intent, activity.stepCancelHold);
                    } else {
                        // Hide the refresh indicator
                        activity.switcher.showPrevious();
                        // Redirect to login page in sub-activity mode
                        activity.startActivityForResult(intent, activity.stepInit);
                    }
                }
                break;

            case 1:
                // Notify adapter of changed data in the list view and go back to the main
                // screen
                activity.holdAdapter.notifyDataSetChanged();
                activity.switcher.showPrevious();
                break;

            case 2:
                // Hold cancellation operation has been processed, hide the loading indicator
                activity.loadingDialog.dismiss();

                // Cleared before the result is checked, so a later session check loads holds
                // instead of repeating the cancel.
                activity.cancelling = Boolean.FALSE;

                // Quotes are stripped and "True" is matched in any case.
                final String holdCancelResult = activity.holdLoader.cancelResult.replace("\"", "");
                if (holdCancelResult.equalsIgnoreCase("True")) {
                    // Go back to the main page and refresh the holds
                    activity.switcher.showNext();
                    activity.refreshHolds();
                } else {
                    // Cancellation failed, notify the user
                    DialogFactory.createMessageDialog(activity, R.string.title_cancel_hold, R.drawable.ic_dialog_hold,
                                    activity.holdLoader.cancelResult.replace("\"", "")).show();
                }
                break;

            case 3:
                // As for the cancel result, quotes are stripped before the compare.
                if (activity.holdLoader.pickupResult.replace("\"", "").equalsIgnoreCase("true")) {
                    // Go back to the main page and refresh the holds
                    activity.switcher.showNext();
                    activity.refreshHolds();
                } else {
                    // Activation failed, notify the user
                    DialogFactory.createMessageDialog(activity, R.string.title_activate_hold, R.drawable.ic_dialog_hold,
                                    activity.holdLoader.pickupResult.replace("\"", "")).show();
                }
                break;

            default:
                // holdSource.result must hold a Boolean, or the cast throws. loaded is set before
                // the refresh runs.
                activity.loaded = true;
                activity.suspended = (Boolean)activity.holdSource.result;
                activity.refreshHolds();
                break;
        }
    }
}
