/*
 * Runs on the library-browsing screen in one of two modes fixed by the action code. Code 0
 * refreshes the library list and flips listSwitcher to its next view. Any other code stores the
 * browse controller's sessionKey under the image URL setting, opens the main search screen with
 * default criteria and closes this screen.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import talraria.alist4.m_opac2.activity.BrowseLibrariesActivity;
import talraria.alist4.m_opac2.activity.MainActivity;

import util.SoapClient;

public final class BrowseLibrariesTask implements Runnable {

    private final int action;
    private final BrowseLibrariesActivity activity;

    public BrowseLibrariesTask(BrowseLibrariesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                BrowseLibrariesActivity activity = this.activity;
                activity.libraryAdapter.notifyDataSetChanged();
                activity.listSwitcher.showNext();
                return;
            }
            default: {
                BrowseLibrariesActivity activity = this.activity;
                Context context = activity.getApplicationContext();
                // The value saved under the image URL setting is the browse controller's
                // sessionKey.
                String url = activity.browseController.sessionKey;
                // The preference file and the key are both PREFS_IMAGE_URL; apply() writes in the
                // background.
                SharedPreferences.Editor editor = context.getSharedPreferences(SoapClient.PREFS_IMAGE_URL, Context.MODE_PRIVATE).edit();
                editor.putString(SoapClient.PREFS_IMAGE_URL, url);
                editor.apply();
                Intent mainSearchIntent = new Intent(activity, MainActivity.class);
                // The main screen receives freshly built default criteria under the
                // SearchCollection extra.
                mainSearchIntent.putExtra("SearchCollection", activity.buildDefaultCriteria());
                // An existing MainActivity is reused and the activities above it are closed.
                mainSearchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainSearchIntent);
                // finish closes this screen, so Back from the main screen does not return to the
                // library list.
                activity.finish();
                return;
            }
        }
    }
}
