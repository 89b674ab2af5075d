package app.listeners;

import android.content.DialogInterface;

import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;

/**
 * Mode 0 deletes the selected search. Any other value submits the search form.
 */
public final class PreferredSearchDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PatronPreferredSearchActivity activity;

    public PreferredSearchDialogListener(final PatronPreferredSearchActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                activity.optionsDialog.dismiss();
                activity.idDialog.show();
                PatronPreferredSearchActivity.loadSearchPage(activity, activity.modeDelete);

                break;
        default:
                // Any mode other than add is submitted as an edit, with termDialog as its
                // progress.
                if (activity.mode == activity.modeAdd) {
                    activity.submitDialog.show();
                    PatronPreferredSearchActivity.loadSearchPage(activity, activity.modeAdd);
                } else {
                    activity.termDialog.show();
                    PatronPreferredSearchActivity.loadSearchPage(activity, activity.modeEdit);
                }
                break;
        }
    }
}
