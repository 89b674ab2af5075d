/*
 * Runs one of two stages of showing the patron's profile in PatronProfileActivity, chosen by mode.
 * Mode 0 checks the profile loader's login ticket, then either loads the profile or opens the
 * login screen for a result. Any other mode fills the views from the first loaded PatronEntry, or
 * clears them when none loaded. It then leaves the loading view through
 * viewSwitcher.showPrevious().
 */
package app.listeners;

import android.content.Intent;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronProfileActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.PatronEntry;
import util.DialogFactory;

public final class ProfileLoadTask implements Runnable {
    public final int mode;
    public final PatronProfileActivity activity;

    public ProfileLoadTask(final PatronProfileActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.profileLoader.ticketValid) {
                    // User is authenticated, load the profile
                    activity.loadProfile();
                } else {
                    // User is not authenticated, redirect to login page
                    final Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MemberLoginActivity in the task
                    // and closes whatever sits above it, instead of stacking another login screen.
                    // The result returns under request code 1.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, 1);
                }
                break;

             default:
                // Only the first entry is displayed; any further items are ignored.
                if (activity.profileLoader.items.size() > 0) {
                    // Populate the fields with processed profile
                    final PatronEntry profile = (PatronEntry) activity.profileLoader.items.get(0);
                    activity.nameView.setText(activity.orDash(profile.patronName));
                    activity.titleFirstNameView.setText(
                            profile.title + " " + activity.orDash(profile.firstName)
                    );
                    activity.lastNameView.setText(activity.orDash(profile.lastName));
                    String gender = activity.orDash(profile.gender);
                    // The codes M and F, matched in any case, become Male and Female; any other
                    // value returned by orDash is shown unchanged.
                    if (gender.equalsIgnoreCase("M")) {
                        gender = "Male";
                    } else if (gender.equalsIgnoreCase("F")) {
                        gender = "Female";
                    }
                    activity.genderView.setText(gender);
                    activity.barcodeView.setText(activity.orDash(profile.barcode));
                    activity.typeView.setText(activity.orDash(profile.patronType));
                    activity.facultyView.setText(
                        activity.orDash(profile.faculty)
                    );
                    activity.emailView.setText(activity.orDash(profile.email));
                    activity.phoneView.setText(activity.orDash(profile.telephone));
                    activity.mobileView.setText(activity.orDash(profile.mobile));
                    activity.addressView.setText(activity.orDash(profile.homeAddress));
                    activity.postcodeView.setText(activity.orDash(profile.postcode));

                    // Get the language translation if exists, to make the interface
                    // a bit human readable
                    String language = activity.orDash(profile.noticeLang);
                        // In the same way, tha and eng, in any case, become Thai and English;
                        // other codes pass through as they are.
                        if (language.equalsIgnoreCase("tha")) {
                            language = "Thai";
                        } else if (language.equalsIgnoreCase("eng")) {
                            language = "English";
                    }
                    activity.languageView.setText(language);
                    // Show the formatted date, in red once it is past
                    activity.expiryView.setText(DialogFactory.formatDate(profile.expiryDate));
                    Date now = new Date();
                    String date = profile.expiryDate;
                    Date d2 = new Date();
                        // The pattern expects a timestamp with a literal T between date and time
                        // and no zone, so it is parsed in the device's default time zone.
                        SimpleDateFormat dobj = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        try {
                            // A null or unparsable expiryDate throws, and the catch swallows the
                            // exception, leaving d2 at the moment it was created, which is not
                            // earlier than now.
                            d2 = dobj.parse(date);
                        } catch (Exception e) {
                        }
                    // A result of zero or less means the expiry is at or before the current
                    // moment, so an expiry equal to now already counts as past and turns red.
                    if (d2.compareTo(now) <= 0) {
                        activity.expiryView.setTextColor(activity.getResources().getColor(
                                android.R.color.holo_red_light)
                        );
                    } else {
                        activity.expiryView.setTextColor(activity.getResources().getColor(
                                android.R.color.black)
                        );
                    }
                } else {
                    // Failed to load the profile, clear all fields
                    activity.clearFields();
                }
                // Hide the progress and display the profile
                activity.viewSwitcher.showPrevious();
                break;
        }
    }
}
