/*
 * Handles a dialog button press by branching on the action code given at construction and casting
 * the stored activity to the screen that code belongs to. Codes 0 to 3 read and update fields of
 * the bibliographic list, check-out history, favorites or hold screen, and either open the login
 * screen, start a request or move to a stored step. Any other code closes the dialog and stores
 * the state of the never-show-again checkbox. A code paired with an activity of another type
 * throws ClassCastException at the cast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import talraria.alist4.m_opac2.activity.BaseActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;

import util.SoapClient;

public final class BaseDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Chooses the switch branch in onClick and stays fixed for the listener's lifetime.
     */
    private final int action;
    private final BaseActivity activity;

    public BaseDialogClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = this.activity;
        switch (action) {
            case 0: {
                BibListActivity activity2 = (BibListActivity) activity;
                // An empty patron code means no one is logged in, so the login screen is started
                // with loginRequest as its request code instead of saving the search.
                String cookie = SoapClient.getPatronCode(activity2.getApplicationContext());
                if (cookie.isEmpty()) {
                    activity2.startActivityForResult(new Intent(activity2, MemberLoginActivity.class), activity2.loginRequest);
                }
                else {
                    activity2.saveSearch();
                }
                return;
            }
            case 1: {
                PatronCheckOutHistoryDisplayDataActivity activity2 = (PatronCheckOutHistoryDisplayDataActivity) activity;
                // pendingValue is added with the name CheckInNo to the activity's shared params
                // object, which the next line hands to listController unchanged.
                activity2.params.addParam(activity2.pendingValue, "CheckInNo");
                // loadingFlag is set before the request is started.
                activity2.loadingFlag = Boolean.TRUE;
                // The listController is started with code 120 and the same params object.
                activity2.listController.execute(120, activity2.params);
                return;
            }
            case 2: {
                PatronFavoriteBibliographicActivity activity2 = (PatronFavoriteBibliographicActivity) activity;
                // The options dialog is closed before startStep runs with the activity's stored
                // stepMove.
                activity2.optionsDialog.dismiss();
                PatronFavoriteBibliographicActivity.startStep(activity2, activity2.stepMove);
                return;
            }
            case 3: {
                PatronHoldActivity activity2 = (PatronHoldActivity) activity;
                // itemNumber and bibNumber are added under itemNo and bibNo to the activity's
                // shared request object, which is then started with code 120.
                activity2.request.addParam(activity2.itemNumber, "itemNo");
                activity2.request.addParam(activity2.bibNumber, "bibNo");
                activity2.loadingDialog.show();
                // cancelling is set after the progress dialog appears but before the request is
                // started.
                activity2.cancelling = Boolean.TRUE;
                activity2.requester.execute(120, activity2.request);
                return;
            }
            // Every code other than 0 to 3 lands here, so this branch expects a
            // PatronSummaryActivity.
            default: {
                dialog.dismiss();
                PatronSummaryActivity activity2 = (PatronSummaryActivity) activity;
                // Both branches write the flag, so the stored setting matches the checkbox
                // whichever way it was left.
                if (activity2.neverShowAgain.isChecked()) {
                    SoapClient.saveSettingFlag(activity2.getApplicationContext(), Boolean.TRUE);
                }
                else {
                    SoapClient.saveSettingFlag(activity2.getApplicationContext(), Boolean.FALSE);
                }
                return;
            }
        }
    }
}
