package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import talraria.alist4.m_opac2.activity.BrowseLibrariesActivity;
import talraria.alist4.m_opac2.activity.MainActivity;

/**
 * Action 0 refreshes the library list and flips to it. Any other action stores the chosen
 * library's image URL and opens the main screen.
 */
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
                String url = activity.browseController.sessionKey;
                // The preference file and the key are both "URL_IMAGE_LOAD". Mode 0 is
                // MODE_PRIVATE, and apply() writes in the background.
                SharedPreferences.Editor editor = context.getSharedPreferences("URL_IMAGE_LOAD", 0).edit();
                editor.putString("URL_IMAGE_LOAD", url);
                editor.apply();
                Intent mainSearchIntent = new Intent(activity, MainActivity.class);
                mainSearchIntent.putExtra("SearchCollection", activity.buildDefaultCriteria());
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity is
                // reused and the activities above it are closed.
                mainSearchIntent.setFlags(67108864);
                activity.startActivity(mainSearchIntent);
                // Finishing here keeps Back from returning to the library list.
                activity.finish();
                return;
            }
        }
    }
}
