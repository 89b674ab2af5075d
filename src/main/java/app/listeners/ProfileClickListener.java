/*
 * Handles the two buttons of PatronProfileActivity: mode 0 closes it and any other mode opens the
 * edit screen. The edit path copies the first loaded PatronEntry into a new PatronProfile and puts
 * it in the intent under "data". It then starts PatronEditProfileActivity for a result. When the
 * loader holds no entries, the tap does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;

import model.PatronProfile;
import model.PatronEntry;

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
                if (activity.profileLoader.items.size() > 0) {
                    final Intent intent = new Intent(activity, PatronEditProfileActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
                    // PatronEditProfileActivity in the task and reuse that one instead of stacking
                    // a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Build patron profile object
                    final PatronProfile profile = new PatronProfile();
                    // Only the first entry is used, copied field by field. The title and faculty
                    // names, patron type and expiry date are not copied.
                    profile.patronNo = ((PatronEntry) activity.profileLoader.items.get(0)).patronNo;
                    profile.facCode = ((PatronEntry) activity.profileLoader.items.get(0)).facCode;
                    profile.barcode = ((PatronEntry) activity.profileLoader.items.get(0)).barcode;
                    profile.titleCode = ((PatronEntry) activity.profileLoader.items.get(0)).titleCode;
                    profile.telephone = ((PatronEntry) activity.profileLoader.items.get(0)).telephone;
                    profile.noticeLang = ((PatronEntry) activity.profileLoader.items.get(0)).noticeLang;
                    profile.fax = ((PatronEntry) activity.profileLoader.items.get(0)).fax;
                    // PatronEntry's gender value is stored in the profile field named sex.
                    profile.sex = ((PatronEntry) activity.profileLoader.items.get(0)).gender;
                    profile.homeAddress = ((PatronEntry) activity.profileLoader.items.get(0)).homeAddress;
                    profile.recentAddress = ((PatronEntry) activity.profileLoader.items.get(0)).recentAddress;
                    profile.deptCode = ((PatronEntry) activity.profileLoader.items.get(0)).deptCode;
                    profile.patronName = ((PatronEntry) activity.profileLoader.items.get(0)).patronName;
                    profile.citizenId = ((PatronEntry) activity.profileLoader.items.get(0)).citizenId;
                    profile.email = ((PatronEntry) activity.profileLoader.items.get(0)).email;

                    // Intent.putExtra takes only Serializable or Parcelable objects here, so
                    // PatronProfile must be one of these for this call to compile.
                    intent.putExtra("data", profile);
                    // Request code 2 differs from the 1 that ProfileLoadTask uses for the login
                    // screen, which lets the activity tell the two results apart.
                    activity.startActivityForResult(intent, 2);
                }
                break;
        }
    }
}
