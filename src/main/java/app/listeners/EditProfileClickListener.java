/*
 * Handles the buttons of the profile edit screen. Action 0 closes it. Any other action copies
 * every form field into a new PatronProfile, adds that profile to the activity's params under
 * "dataVo", shows the progress dialog and submits request 130 through listController.
 */
package app.listeners;

import android.view.View;

import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import model.CodeName;
import model.PatronProfile;

public final class EditProfileClickListener implements View.OnClickListener {
    public final int action;
    public final PatronEditProfileActivity activity;

    public EditProfileClickListener(PatronEditProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final PatronEditProfileActivity activities = activity;

        switch (action) {
            case 0:
                activities.finish();
                return;

            default:
                PatronProfile profile = new PatronProfile();
                profile.patronName = activities.nameEdit.getText().toString();
                profile.citizenId = activities.citizenIdEdit.getText().toString();
                profile.email = activities.emailEdit.getText().toString();
                profile.fax = activities.faxEdit.getText().toString();
                profile.homeAddress = activities.homeAddressEdit.getText().toString();
                profile.recentAddress = activities.currentAddressEdit.getText().toString();
                profile.telephone = activities.phoneEdit.getText().toString();

                // Sex is "F" only when the female radio is checked. Any other state, including
                // neither radio checked, gives "M".
                if (activities.femaleRadio.isChecked()) {
                    profile.sex = "F";
                } else {
                    profile.sex = "M";
                }

                // Likewise, the notice language is "tha" only when thaiRadio is checked, and "eng"
                // otherwise.
                if (activities.thaiRadio.isChecked()) {
                    profile.noticeLang = "tha";
                } else {
                    profile.noticeLang = "eng";
                }

                // Each code is taken from the controller's browseResults at the spinner's selected
                // position, so each spinner must list its items in the same order as that
                // controller's browseResults.
                profile.titleCode = ((CodeName) activities.titleController.browseResults.get(activities.titleSpinner.getSelectedItemPosition())).code;
                profile.facCode = ((CodeName) activities.facultyController.browseResults.get(activities.facultySpinner.getSelectedItemPosition())).code;
                profile.deptCode = ((CodeName) activities.departmentController.browseResults.get(activities.departmentSpinner.getSelectedItemPosition())).code;

                // The profile goes into the activity's shared params. EditProfileRunnable action 3
                // later submits this same params object with request 120.
                activities.params.addParam(profile, "dataVo");
                activities.progressDialog.show();
                activities.listController.submitRequest(130, activities.params);
        }
    }
}
