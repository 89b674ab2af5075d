/*
 * Runs UI steps for the checkout-history display screen, chosen by the action code given at
 * construction. Action 0 checks the login ticket: it sends request 150, or calls loadHistory, or
 * opens MemberLoginActivity. Action 1 refreshes the list. Action 2 reports the result held in
 * historyController.renewState. Any other action handles holdState the same way, except that
 * success reloads the history instead of showing a dialog. Every case reads and writes fields of
 * the one activity passed in.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;
import util.DialogFactory;
import util.SoapClient;

public final class DisplayDataRunnable implements Runnable {
    public final int action;
    public final PatronCheckOutHistoryDisplayDataActivity activity;

    public DisplayDataRunnable(PatronCheckOutHistoryDisplayDataActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // An invalid ticket leads to the login screen instead of a request, and its result
                // returns to the activity under request code 0.
                if (activity.listController.ticketValid) {
                    // With loadingFlag set, the server URL is refreshed on params before request
                    // 150 is sent. Otherwise loadHistory is called directly with Boolean.FALSE.
                    if (activity.loadingFlag) {
                        String hostUrl = SoapClient.getServerUrl(activity.getApplicationContext());
                        activity.params.serviceUrl = hostUrl;
                        activity.historyController.request(150, activity.params);
                        return;
                    }
                    activity.loadHistory(Boolean.FALSE);
                    return;
                } else {
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // The view switcher steps back to its previous child before the login activity
                    // starts.
                    activity.viewSwitcher.showPrevious();
                    activity.startActivityForResult(intent, 0);
                }
                return;

            case 1:
                // The adapter is told its data changed first, and then the switcher leaves the
                // loading view, so the list is current when it shows.
                activity.historyAdapter.notifyDataSetChanged();
                activity.viewSwitcher.showPrevious();
                return;

            case 2:
                final PatronCheckOutHistoryDisplayDataActivity patronCheckOutHistoryDisplayDataActivity = activity;
                // The progress dialog is closed before either result dialog is shown, so the two
                // never sit on screen together.
                patronCheckOutHistoryDisplayDataActivity.progressDialog.dismiss();
                // The cast expects renewState to be a String. A null value throws
                // NullPointerException at equalsIgnoreCase.
                String resultMessage = (String) patronCheckOutHistoryDisplayDataActivity.historyController.renewState;

                // Only "true", in any letter case, shows the fixed success text. Any other string
                // is shown as the message itself, under the result_error title.
                if (resultMessage.equalsIgnoreCase("true")) {
                    Dialog dialog = DialogFactory.createDialog(patronCheckOutHistoryDisplayDataActivity, R.string.result_success, R.drawable.success, R.string.result_checkout_success);
                    dialog.show();
                    return;
                }

                Dialog dialog = DialogFactory.createMessageDialog(patronCheckOutHistoryDisplayDataActivity, R.string.result_error, R.drawable.error, resultMessage);
                dialog.show();
                return;

            default:
                String resultMsg = (String) activity.historyController.holdState;
                // Same rule for holdState: "true" reloads the history, and any other string is
                // shown in an error dialog.
                if (resultMsg.equalsIgnoreCase("true")) {
                    // Here loadHistory gets Boolean.TRUE, where case 0 passes Boolean.FALSE.
                    activity.loadHistory(Boolean.TRUE);
                } else {
                    Dialog errorDialog = DialogFactory.createMessageDialog(activity, R.string.result_error, R.drawable.error, resultMsg);
                    errorDialog.show();
                }
        }
    }
}
