/*
 * Starts either the barcode scanner or a checkout session check for the self-check screen, with
 * the mode fixed at construction choosing which.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.patron.PatronAccountController;

import talraria.alist4.m_opac2.activity.ScanActivity;
import talraria.alist4.m_opac2.activity.SelfCheckActivity;

import java.util.ArrayList;

import util.SoapClient;

/**
 * Click listener for SelfCheckActivity; the mode picks the action.
 */
public final class SelfCheckClickListener implements View.OnClickListener {
    public static final int MODE_OPEN_SCANNER = 0;
    public static final int MODE_CHECKOUT = 1;

    public final int mode;
    public final SelfCheckActivity activity;

    public SelfCheckClickListener(SelfCheckActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case MODE_OPEN_SCANNER: {
                Activity act = activity;
                Intent intent = new Intent(act, ScanActivity.class);
                // The scan result returns to the activity's onActivityResult under request code 4.
                act.startActivityForResult(intent, 4);
                break;
            }
            default: {
                SelfCheckActivity act = activity;
                // The ticket is read again on every click, so a changed ticket is used at once.
                String ticket = SoapClient.getSessionTicket(act.getApplicationContext());
                act.requestParams.payload = ticket;
                // Each click replaces sessionChecker with a new controller built on an empty list.
                // new Handler(act) uses the activity as its callback, so replies reach the
                // activity on this thread's looper. Command 120 is sent with requestParams
                // carrying the ticket.
                ArrayList barcodes = new ArrayList<>();
                act.sessionChecker = new PatronAccountController(barcodes);
                act.sessionChecker.setHandler(new Handler(act));
                act.sessionChecker.handleCommand(120, act.requestParams);
                break;
            }
        }
    }
}
