/*
 * Updates the self-check screen after a scan lookup, or acts on the session check by starting
 * checkout or sending the user to log in. Both branches read results that the activity's
 * controllers store: scanController holds the item fields and sessionChecker holds the ticket
 * check.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.SelfCheckActivity;

/**
 * Runnable posted by SelfCheckActivity; the mode picks the work done.
 */
public final class SelfCheckUpdater implements Runnable {
    public static final int MODE_SCAN_UI = 0;
    public static final int MODE_CHECKOUT_RESULT = 1;

    public final int mode;
    public final SelfCheckActivity activity;

    public SelfCheckUpdater(SelfCheckActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_SCAN_UI:
                SelfCheckActivity act = activity;
                try {
                    // All four views are shown first, and the branches below hide only the ones
                    // with no data.
                    act.dueDateLabel.setVisibility(View.VISIBLE);
                    act.dueDateText.setVisibility(View.VISIBLE);
                    act.authorLabel.setVisibility(View.VISIBLE);
                    act.authorText.setVisibility(View.VISIBLE);

                    // A null or blank folderNumber counts as not found. The scanned barcode is
                    // quoted in the message, and then every field is cleared.
                    if (act.scanController.folderNumber == null || act.scanController.folderNumber.trim().isEmpty()) {
                        act.showMessageDialog("Barcode not found. (" + act.barcodeText.getText() + ")");
                        act.barcodeText.setText("");
                        act.titleText.setText("");
                        act.dueDateText.setText("");
                        act.authorText.setText("");
                    } else {
                        act.titleText.setText(act.scanController.folderNumber);
                        // Absent values arrive as the literal string "null", not Java null, so
                        // they are compared as text.
                        if ("null".equals(act.scanController.checkInState)) {
                            act.dueDateLabel.setVisibility(View.GONE);
                            act.dueDateText.setVisibility(View.GONE);
                        } else {
                            act.dueDateText.setText((String) act.scanController.checkInState);
                        }
                        // The author line joins renewState and holdState with a space. If one of
                        // them is "null", only the other is shown; for example, renew "A" with
                        // hold "null" gives "A". When both are "null" the pair goes INVISIBLE,
                        // which keeps its space in the layout, unlike GONE.
                        if (!act.scanController.renewState.equals("null") && !act.scanController.holdState.equals("null")) {
                            act.authorText.setText(act.scanController.renewState + " " + act.scanController.holdState);
                        } else if (!act.scanController.renewState.equals("null") & act.scanController.holdState.equals("null")) {
                            act.authorText.setText((String) act.scanController.renewState);
                        } else if (act.scanController.renewState.equals("null") && !act.scanController.holdState.equals("null")) {
                            act.authorText.setText((String) act.scanController.holdState);
                        } else if (act.scanController.renewState.equals("null") && act.scanController.holdState.equals("null")) {
                            act.authorLabel.setVisibility(View.INVISIBLE);
                            act.authorText.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception err) {
                    // Any exception during the update is only logged, so the screen can be left
                    // partly updated.
                    Log.e("handleMessage@SelfCheckActivity", err.getMessage());
                }
                break;

            default:
                act = activity;
                // With a valid ticket, checkout starts behind a progress dialog. Otherwise the
                // login screen opens with CLEAR_TOP and request code 5.
                if (act.sessionChecker.ticketValid) {
                    act.progressDialog.show();
                    act.checkOutItem();
                } else {
                    Intent intent = new Intent(act, MemberLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    act.startActivityForResult(intent, 5);
                }
                break;
        }
    }
}
