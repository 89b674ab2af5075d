/*
 * Runs UI steps for the checkout screen by action code. Action 0 checks the ticket and sends
 * request 133, or request 134 when batchPending is set, or opens the login screen. Action 1
 * refreshes the list. Any other action closes the progress dialog, shows the text from
 * checkoutController.displayText in a dialog, clears batchPending and sends request 133 again.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;

public final class PatronCheckOutRunnable implements Runnable {
    public final int action;
    public final PatronCheckOutActivity activity;

    public PatronCheckOutRunnable(PatronCheckOutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final PatronCheckOutActivity patronCheckOutActivity = activity;

                // batchPending picks the request code here. On a lapsed ticket, it also picks
                // which request code the login result returns under.
                if (patronCheckOutActivity.taskRunner.ticketValid) {
                    if (!patronCheckOutActivity.batchPending)
                        patronCheckOutActivity.checkoutController.request(133, patronCheckOutActivity.credentials);
                    else
                        patronCheckOutActivity.checkoutController.request(134, patronCheckOutActivity.credentials);
                } else {
                    final Intent intent = new Intent(patronCheckOutActivity, MemberLoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP
                    intent.setFlags(67108864);
                    // For a pending batch, the progress dialog is closed and the switcher is left
                    // as it is. A single request steps the switcher back instead.
                    if (patronCheckOutActivity.batchPending) {
                        patronCheckOutActivity.progressDialog.dismiss();
                        patronCheckOutActivity.startActivityForResult(intent, patronCheckOutActivity.batchRequestCode);
                        return;
                    }
                    patronCheckOutActivity.viewSwitcher.showPrevious();
                    patronCheckOutActivity.startActivityForResult(intent, patronCheckOutActivity.singleRequestCode);
                }
                return;

            case 1:
                activity.checkoutAdapter.notifyDataSetChanged();
                activity.viewSwitcher.showPrevious();
                return;

            default:
                final PatronCheckOutActivity patronCheckOutActivity2 = activity;
                patronCheckOutActivity2.progressDialog.dismiss();
                // batchPending is cleared before request 133 is sent, so a later action-0 run
                // sends 133 rather than 134.
                patronCheckOutActivity2.batchPending = Boolean.FALSE;
                // displayText must be a SpannableStringBuilder, or this cast throws
                // ClassCastException. Because setMessage takes a CharSequence, any spans it
                // carries reach the dialog.
                SpannableStringBuilder message = (SpannableStringBuilder) patronCheckOutActivity2.checkoutController.displayText;

                Dialog nextDialog = new Dialog(patronCheckOutActivity2);
                AlertDialog.Builder builder = new AlertDialog.Builder(patronCheckOutActivity2);
                builder.setIcon(patronCheckOutActivity2.getResources().getDrawable(R.drawable.member_information));

                String title = patronCheckOutActivity2.getResources().getString(R.string.renew_title);
                builder.setTitle(title);

                builder.setMessage(message);

                String buttonText = patronCheckOutActivity2.getResources().getString(R.string.title_button_ok);
                builder.setPositiveButton(buttonText, new DismissDialogListener(6));

                nextDialog = builder.create();
                nextDialog.show();

                // Once the dialog is showing, the switcher moves to its next view and the same
                // request is sent that case 0 sends when no batch is pending.
                patronCheckOutActivity2.viewSwitcher.showNext();
                patronCheckOutActivity2.checkoutController.request(133, patronCheckOutActivity2.credentials);

                String renewOption = patronCheckOutActivity2.getResources().getString(R.string.option_renew);
                // After that request is sent, the renew button goes back to the option_renew text
                // and is disabled, and select-all is unchecked.
                patronCheckOutActivity2.renewButton.setText(renewOption);
                patronCheckOutActivity2.renewButton.setEnabled(false);

                patronCheckOutActivity2.selectAllBox.setChecked(false);
                return;
        }
    }
}
