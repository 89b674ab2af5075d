/*
 * Shows the signed-in patron's profile fields. onCreate binds the text views and builds the
 * request; with no session ticket it opens MemberLoginActivity under request code 1, otherwise it
 * sends command 120 through profileLoader. Replies 223 and 228 reach handleMessage, which runs
 * ProfileLoadTask variants on the UI thread. When login (code 1) or an edit screen (code 2)
 * returns RESULT_OK, loadProfile sends command 125 with a fresh ticket.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.SoapClient;

import app.listeners.ProfileClickListener;
import app.listeners.ProfileLoadTask;

import requests.RequestParams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.patron.PatronAccountController;

import java.util.ArrayList;

public class PatronProfileActivity extends BaseActivity implements Handler.Callback {
    public PatronAccountController profileLoader;
    public RequestParams request;
    public ViewSwitcher viewSwitcher;
    /**
     * Both listeners are ProfileClickListener, told apart by 0 for back and 1 for edit.
     */
    public final ProfileClickListener backClick;
    public final ProfileClickListener editClick;

    public TextView nameView;
    public TextView titleFirstNameView;
    public TextView lastNameView;
    public TextView genderView;
    public TextView barcodeView;
    public TextView typeView;
    public TextView facultyView;
    public TextView emailView;
    public TextView phoneView;
    public TextView mobileView;
    public TextView addressView;
    public TextView postcodeView;
    public TextView languageView;
    public TextView expiryView;

    public PatronProfileActivity() {
        // Replaced by a new RequestParams in onCreate; this instance only covers use before
        // onCreate.
        this.request = new RequestParams();
        this.backClick = new ProfileClickListener(this, 0);
        this.editClick = new ProfileClickListener(this, 1);
    }

    /**
     * Turns an empty string into "-" for display: "" gives "-", "abc" gives "abc"; a null argument
     * throws NullPointerException.
     */
    public static String orDash(final String s) {
        return s.isEmpty() ? "-" : s;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_patron_profile);
        this.applyTransitionAnimation();
        this.configureActionBar(this.getResources().getString(R.string.title_patron_profile));
        this.setRightText(this.getString(R.string.action_edit), this.editClick);
        this.setLeftText("Back", this.backClick);
        (this.viewSwitcher = (ViewSwitcher)this.findViewById(R.id.profile_switcher)).showNext();
        this.nameView = (TextView)this.findViewById(R.id.profile_name);
        this.titleFirstNameView = (TextView)this.findViewById(R.id.profile_title_first_name);
        this.lastNameView = (TextView)this.findViewById(R.id.profile_last_name);
        this.genderView = (TextView)this.findViewById(R.id.profile_gender);
        this.barcodeView = (TextView)this.findViewById(R.id.profile_barcode);
        this.typeView = (TextView)this.findViewById(R.id.profile_patron_type);
        this.facultyView = (TextView)this.findViewById(R.id.profile_faculty);
        this.emailView = (TextView)this.findViewById(R.id.profile_email);
        this.phoneView = (TextView)this.findViewById(R.id.profile_phone);
        this.mobileView = (TextView)this.findViewById(R.id.profile_mobile);
        this.addressView = (TextView)this.findViewById(R.id.profile_address);
        this.postcodeView = (TextView)this.findViewById(R.id.profile_postcode);
        this.languageView = (TextView)this.findViewById(R.id.profile_language);
        this.expiryView = (TextView)this.findViewById(R.id.profile_expiry);
        this.profileLoader = new PatronAccountController(new ArrayList<>());
        this.profileLoader.setHandler(new Handler(this));
        this.request = new RequestParams();
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        // A null or empty ticket sends the user to login; FLAG_ACTIVITY_CLEAR_TOP clears
        // activities above an existing login screen, and the answer comes back to onActivityResult
        // under code 1.
        if (ticket == null || ticket.isEmpty()) {
            final Intent intent = new Intent(this, MemberLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivityForResult(intent, 1);
        }
        else {
            this.request.payload = ticket;
            this.profileLoader.handleCommand(120, this.request);
        }
        this.hideRightIcon();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Code 1 with RESULT_OK loads the profile; code 1 with any other result blanks the fields
        // and flips the switcher back; code 2 with RESULT_OK flips forward and reloads. Other
        // codes do nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.loadProfile();
        }
        else if (requestCode == 1 && resultCode != RESULT_OK) {
            this.clearFields();
            this.viewSwitcher.showPrevious();
        }
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            this.viewSwitcher.showNext();
            this.loadProfile();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.profileLoader.shutdown();
    }

    /**
     * Library code and server URL are read again, not only the ticket, so values changed since
     * onCreate are used by command 125.
     */
    public final void loadProfile() {
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        this.profileLoader.handleCommand(125, this.request);
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // 223 runs variant 0 and 228 variant 1; returning true for all codes stops the Handler's
        // own handleMessage from running.
        switch (message.what) {
            case 223: {
                this.runOnUiThread(new ProfileLoadTask(this, 0));
                break;
            }
            case 228: {
                this.runOnUiThread(new ProfileLoadTask(this, 1));
                break;
            }
        }
        return true;
    }

    /**
     * Every field except expiryView is reset to "-". expiryView keeps its last text.
     */
    public final void clearFields() {
        this.nameView.setText("-");
        this.titleFirstNameView.setText("-");
        this.lastNameView.setText("-");
        this.genderView.setText("-");
        this.barcodeView.setText("-");
        this.typeView.setText("-");
        this.facultyView.setText("-");
        this.emailView.setText("-");
        this.phoneView.setText("-");
        this.mobileView.setText("-");
        this.addressView.setText("-");
        this.postcodeView.setText("-");
        this.languageView.setText("-");
    }
}
