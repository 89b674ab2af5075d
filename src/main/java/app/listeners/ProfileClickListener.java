package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;

import model.PatronProfile;
import model.PatronEntry;

/**
 * Mode 0 closes the screen. Any other value opens the editor for the first loaded profile.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int mode;
    public final PatronProfileActivity activity;

    public ProfileClickListener(final PatronProfileActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        switch (mode) {
            case 0:
                activity.finish();
                break;

        default:
                // Nothing happens while no profile is loaded.
                if (activity.profileLoader.profiles.size() > 0) {
                    final Intent intent = new Intent(activity, PatronEditProfileActivity.class);
                    // CLEAR_TOP reuses an existing editor instance in the task instead of stacking
                    // a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Build patron profile object
                    final PatronProfile profile = new PatronProfile();
                    // Only the first entry is used, copied field by field. name, title, email,
                    // faculty and patronType are not copied.
                    profile.id = ((PatronEntry) activity.profileLoader.profiles.get(0)).id;
                    profile.facultyId = ((PatronEntry) activity.profileLoader.profiles.get(0)).facultyId;
                    profile.barcode = ((PatronEntry) activity.profileLoader.profiles.get(0)).barcode;
                    profile.patronTypeId = ((PatronEntry) activity.profileLoader.profiles.get(0)).patronTypeId;
                    profile.phone = ((PatronEntry) activity.profileLoader.profiles.get(0)).phone;
                    profile.language = ((PatronEntry) activity.profileLoader.profiles.get(0)).language;
                    profile.mobile = ((PatronEntry) activity.profileLoader.profiles.get(0)).mobile;
                    profile.gender = ((PatronEntry) activity.profileLoader.profiles.get(0)).gender;
                    profile.address = ((PatronEntry) activity.profileLoader.profiles.get(0)).address;
                    profile.postcode = ((PatronEntry) activity.profileLoader.profiles.get(0)).postcode;
                    profile.departmentId = ((PatronEntry) activity.profileLoader.profiles.get(0)).departmentId;
                    profile.firstName = ((PatronEntry) activity.profileLoader.profiles.get(0)).firstName;
                    profile.lastName = ((PatronEntry) activity.profileLoader.profiles.get(0)).lastName;
                    profile.expiryDate = ((PatronEntry) activity.profileLoader.profiles.get(0)).expiryDate;

                    // putExtra needs PatronProfile to be Serializable or Parcelable to go into the
                    // intent.
                    intent.putExtra("data", profile);
                    // The editor's result comes back under request code 2.
                    activity.startActivityForResult(intent, 2);
                }
                break;
        }
    }
}
