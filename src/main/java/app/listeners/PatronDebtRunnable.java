/*
 * Runs UI steps for the debt screen. Action 0 sends request 132 through debtController when
 * listController reports a valid ticket, and otherwise opens MemberLoginActivity. Any other action
 * refreshes the debt list and switches back from the loading view.
 */
package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronDebtActivity;

public final class PatronDebtRunnable implements Runnable {
    public final int action;
    public final PatronDebtActivity activity;

    public PatronDebtRunnable(PatronDebtActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final PatronDebtActivity patronDebtActivity = activity;
                if (patronDebtActivity.listController.ticketValid) {
                    patronDebtActivity.debtController.request(132, patronDebtActivity.params);
                    return;
                }
                final Intent intent = new Intent(patronDebtActivity, MemberLoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP
                intent.setFlags(67108864);
                // The login screen starts first, and the switcher steps back after it. The result
                // returns under the activity's requestCode.
                patronDebtActivity.startActivityForResult(intent, patronDebtActivity.requestCode);
                patronDebtActivity.viewSwitcher.showPrevious();
                return;

            default:
                activity.debtAdapter.notifyDataSetChanged();
                activity.viewSwitcher.showPrevious();
                return;
        }
    }
}
