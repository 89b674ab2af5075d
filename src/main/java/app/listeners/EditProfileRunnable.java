/*
 * Applies server results to the profile edit screen, with the step chosen by the action code.
 * Actions 0 to 2 refresh the title, faculty and department adapters and select the item that
 * matches the loaded profile's code. Action 3 finishes the screen once the profile is saved, or
 * else sends request 120. Action 4 shows the register_expired dialog or opens login. Any other
 * action enables or disables form widgets from the permission list in permissionController.result.
 * Every step works on the widgets, controllers and profile held by the activity passed in.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronEditProfileActivity;
import model.CanEditField;
import model.PatronProfile;
import util.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class EditProfileRunnable implements Runnable {
    public final int action;
    public final PatronEditProfileActivity activity;

    public EditProfileRunnable(PatronEditProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PatronEditProfileActivity activities = activity;
        // The profile reference is read for every action, but only actions 0 to 2 dereference it.
        // Those actions therefore need it non-null, while the other actions do not.
        final PatronProfile profile = activities.profile;

        String code;
        switch (action) {
            case 0:
                activities.titleAdapter.notifyDataSetChanged();
                code = profile.titleCode;
                // A null code becomes "" before it is passed to selectSpinnerItem, so that call
                // always receives a non-null String.
                if (code == null) {
                    code = "";
                }
                PatronEditProfileActivity.selectSpinnerItem(activities, activities.titleSpinner, code, activities.titleList);

                // Only the title step switches back from the loading view. The faculty and
                // department steps leave the switcher as it is.
                activities.viewSwitcher.showPrevious();
                return;

            case 1:
                activities.facultyAdapter.notifyDataSetChanged();
                code = profile.facCode;
                if (code == null) {
                    code = "";
                }
                PatronEditProfileActivity.selectSpinnerItem(activities, activities.facultySpinner, code, activities.facultyList);

                // onFacultySelected runs right after the faculty selection, so it sees the faculty
                // that was just chosen from the profile.
                PatronEditProfileActivity.onFacultySelected(activities);
                return;

            case 2:
                activities.departmentAdapter.notifyDataSetChanged();
                code = profile.deptCode;
                if (code == null) {
                    code = "";
                }
                PatronEditProfileActivity.selectSpinnerItem(activities, activities.departmentSpinner, code, activities.departmentList);
                return;

            case 3:
                // When profileSaved is true, the progress dialog is closed and the caller receives
                // RESULT_OK (-1) together with the activity's own intent before the screen
                // finishes.
                if (activities.listController.profileSaved) {
                    activities.progressDialog.dismiss();
                    activities.setResult(-1, activities.getIntent());
                    activities.finish();
                    return;
                } else {
                    // Otherwise request 120 is sent with the same shared params, and the progress
                    // dialog stays open.
                    activities.listController.submitRequest(120, activities.params);
                    return;
                }

            case 4:
                activities.progressDialog.dismiss();
                // The progress dialog is closed in both branches. A valid ticket shows the
                // register_expired dialog. An invalid ticket opens the login screen, and its
                // result returns under the activity's requestCode.
                if (activities.listController.ticketValid) {
                    final Dialog dialog = DialogFactory.createDialog(activities, R.string.title_register, R.drawable.ic_dialog_register, R.string.register_expired);
                    dialog.show();
                } else {
                    final Intent intent = new Intent(activities, MemberLoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP
                    intent.setFlags(67108864);
                    activities.startActivityForResult(intent, activities.requestCode);
                }

                return;

            default:
                // A flag of "0" locks the matching form field
                if (((ArrayList) activities.permissionController.result).size() > 0) {
                    final Iterator localIterator = ((ArrayList) activities.permissionController.result).iterator();
                    while (localIterator.hasNext()) {
                        // Field names are compared case-sensitively with equals. A name that
                        // matches none of the branches below is skipped without effect.
                        CanEditField field = (CanEditField) localIterator.next();
                        // Each name locks the widget that EditProfileClickListener reads for that
                        // profile field. For example, CITIZEN_ID locks citizenIdEdit, which fills
                        // citizenId. Keep both classes in step.
                        if (field.fieldName.equals("CITIZEN_ID")) {
                            if (field.editFlag.equals("0")) {
                                activities.citizenIdEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("FAC_CODE")) {
                            // Text fields and radio pairs are only ever disabled in this loop and
                            // never re-enabled. The faculty and department spinners are set in
                            // both directions, so a later list with a flag other than "0" unlocks
                            // them again.
                            if (field.editFlag.equals("0")) {
                                activities.facultySpinner.setEnabled(false);
                            } else {
                                activities.facultySpinner.setEnabled(true);
                            }
                        } else if (field.fieldName.equals("DEPT_CODE")) {
                            if (field.editFlag.equals("0")) {
                                activities.departmentSpinner.setEnabled(false);
                            } else {
                                activities.departmentSpinner.setEnabled(true);
                            }
                        } else if (field.fieldName.equals("EMAIL")) {
                            if (field.editFlag.equals("0")) {
                                activities.emailEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("FAX")) {
                            if (field.editFlag.equals("0")) {
                                activities.faxEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("HOME_ADDRESS")) {
                            if (field.editFlag.equals("0")) {
                                activities.homeAddressEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("PATRON_NAME")) {
                            if (field.editFlag.equals("0")) {
                                activities.nameEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("NOTICE_LANG")) {
                            if (field.editFlag.equals("0")) {
                                // Both radios of the pair are disabled together, so neither choice
                                // can be changed.
                                activities.thaiRadio.setEnabled(false);
                                activities.foreignRadio.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("RECENT_ADDRESS")) {
                            if (field.editFlag.equals("0")) {
                                activities.currentAddressEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("SEX")) {
                            if (field.editFlag.equals("0")) {
                                // As with the language radios, both sex radios are locked
                                // together.
                                activities.femaleRadio.setEnabled(false);
                                activities.maleRadio.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("TELEPHONE")) {
                            if (field.editFlag.equals("0")) {
                                activities.phoneEdit.setEnabled(false);
                            }
                        } else if (field.fieldName.equals("TITLE_CODE")) {
                            if (field.editFlag.endsWith("0")) {
                                activities.titleSpinner.setEnabled(false);
                            }
                        }
                    }
                }
        }
    }
}
