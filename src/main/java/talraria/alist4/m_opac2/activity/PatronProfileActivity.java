package talraria.alist4.m_opac2.activity;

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

/**
 * Shows the logged-in patron's profile. Without a ticket it sends the user to login first and
 * loads once login succeeds.
 */
public class PatronProfileActivity extends BaseActivity implements Handler.Callback {
    public PatronAccountController profileLoader;
    public RequestParams request;
    public ViewSwitcher viewSwitcher;
    public final ProfileClickListener backClick;
    public final ProfileClickListener menuClick;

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
        // Replaced in onCreate. This instance only keeps the field non-null before onCreate runs.
        this.request = new RequestParams();
        this.backClick = new ProfileClickListener(this, 0);
        this.menuClick = new ProfileClickListener(this, 1);
    }

    /**
     * An empty string becomes "-". s must not be null, since isEmpty is called on it.
     */
    public static String orDash(final String s) {
        return s.isEmpty() ? "-" : s;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492916);
        this.applyTransitionAnimation();
        this.configureActionBar(this.getResources().getString(2131755331));
        this.setRightText(this.getString(2131755049), this.menuClick);
        this.setLeftText("Back", this.backClick);
        (this.viewSwitcher = (ViewSwitcher)this.findViewById(2131296999)).showNext();
        this.nameView = (TextView)this.findViewById(2131296876);
        this.titleFirstNameView = (TextView)this.findViewById(2131296940);
        this.lastNameView = (TextView)this.findViewById(2131296892);
        this.genderView = (TextView)this.findViewById(2131296962);
        this.barcodeView = (TextView)this.findViewById(2131296905);
        this.typeView = (TextView)this.findViewById(2131296949);
        this.facultyView = (TextView)this.findViewById(2131296908);
        this.emailView = (TextView)this.findViewById(2131296901);
        this.phoneView = (TextView)this.findViewById(2131296910);
        this.mobileView = (TextView)this.findViewById(2131296953);
        this.addressView = (TextView)this.findViewById(2131296966);
        this.postcodeView = (TextView)this.findViewById(2131296909);
        this.languageView = (TextView)this.findViewById(2131296942);
        this.expiryView = (TextView)this.findViewById(2131296907);
        this.profileLoader = new PatronAccountController(new ArrayList<>());
        this.profileLoader.setHandler(new Handler(this));
        this.request = new RequestParams();
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        // A null or empty ticket means no session. Login is started with request code 1, and
        // onActivityResult loads the profile when it returns.
        if (ticket == null || ticket.isEmpty()) {
            final Intent intent = new Intent(this, MemberLoginActivity.class);
            intent.setFlags(67108864);
            this.startActivityForResult(intent, 1);
        }
        else {
            this.request.payload = ticket;
            // With a valid ticket the first request is command 120. A later loadProfile uses 125.
            this.profileLoader.handleCommand(120, this.request);
        }
        this.hideRightIcon();
    }

    /**
     * Code 1 is the login started from onCreate. RESULT_OK loads the profile, anything else blanks
     * the fields and flips the switcher back. Code 2 with RESULT_OK flips forward again and
     * reloads.
     */
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        if (n == 1 && n2 == -1) {
            this.loadProfile();
        }
        else if (n == 1 && n2 != -1) {
            this.clearFields();
            this.viewSwitcher.showPrevious();
        }
        else if (n == 2 && n2 == -1) {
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
     * Library, service URL and ticket are read again because a login in between may have changed
     * them.
     */
    public final void loadProfile() {
        this.request.libraryCode = SoapClient.getLibraryCode(this);
        this.request.serviceUrl = SoapClient.getServerUrl(this.getApplicationContext());
        final String ticket = SoapClient.getSessionTicket(this.getApplicationContext());
        this.request.payload = ticket;
        this.profileLoader.handleCommand(125, this.request);
    }

    /**
     * Returns true for every message, so the Handler's own handleMessage never runs. Codes other
     * than 223 and 228 are dropped.
     */
    @Override
    public final boolean handleMessage(final Message message) {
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
