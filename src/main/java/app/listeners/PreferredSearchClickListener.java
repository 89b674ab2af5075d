package app.listeners;

import parser.FieldCodes;
import android.view.View;

import talraria.alist4.m_opac2.activity.PatronPreferredSearchActivity;

/**
 * Mode 0 opens an empty form to add a search, 1 closes, 2 edits the selected search, and any other
 * value asks to confirm deleting it.
 */
public final class PreferredSearchClickListener implements View.OnClickListener {
    public final int mode;
    public final PatronPreferredSearchActivity activity;

    public PreferredSearchClickListener(final PatronPreferredSearchActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        switch (mode) {
            case 0:
                // Reset the form
                activity.mode = activity.modeAdd;
                activity.searchInput.setText("");
                activity.searchTypeSpinner.setSelection(0);
                activity.sendMailSwitch.setChecked(false);
                // Display the empty search form
                activity.searchFormDialog.show();
                break;

            case 1:
                activity.finish();
                break;

            case 2:
                // Reset the form with user supplied details
                activity.searchInput.setText(activity.searchInfo.term);
                activity.searchTypeSpinner.setSelection(FieldCodes.positionOf(activity.searchInfo.type));
                // The mail switch starts off. Only a sendMail of "1" turns it on.
                activity.sendMailSwitch.setChecked(false);
                if (activity.searchInfo.sendMail.equalsIgnoreCase("1")) {
                    activity.sendMailSwitch.setChecked(true);
                }
                // Change operation mode
                activity.optionsDialog.dismiss();
                // The mode is set before the form shows, so its confirm button takes the edit
                // path.
                activity.mode = activity.modeEdit;
                // Display the search form
                activity.searchFormDialog.show();
                break;

            default:
                activity.deleteConfirmDialog.show();
                break;
        }
    }
}
