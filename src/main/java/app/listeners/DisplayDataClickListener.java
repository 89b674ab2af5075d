/*
 * Handles clicks on the checkout-history display screen. Action 0 closes the screen. Any other
 * action shows the progress dialog, writes the server URL into the activity's shared params, and
 * asks historyController for either the whole history or a year-bounded one.
 */
package app.listeners;

import android.view.View;

import talraria.alist4.m_opac2.activity.PatronCheckOutHistoryDisplayDataActivity;
import util.SoapClient;

public final class DisplayDataClickListener implements View.OnClickListener {
    public final int action;
    public final PatronCheckOutHistoryDisplayDataActivity activity;

    public DisplayDataClickListener(PatronCheckOutHistoryDisplayDataActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;

            default:
                activity.progressDialog.show();
                String hostUrl = SoapClient.getServerUrl(activity.getApplicationContext());
                // The URL is written into params before either request, so both request codes go
                // out with the address read from the application context.
                activity.params.serviceUrl = hostUrl;

                // Without a start year the whole history is requested
                if (activity.startYear == null || activity.startYear.isEmpty()) {
                    activity.historyController.request(149, activity.params);
                } else {
                    // Both years are added to the same shared params object, and request 148 is
                    // sent only after they are added.
                    activity.params.addParam(activity.startYear, "start_year");
                    activity.params.addParam(activity.endYear, "end_year");
                    activity.historyController.request(148, activity.params);
                }
        }
    }
}
