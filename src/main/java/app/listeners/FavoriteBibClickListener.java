package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;
import talraria.alist4.m_opac2.activity.PatronFavoriteBibliographicActivity;

/**
 * Mode 0 closes the screen, 1 opens the folder dialog, 2 exports the selected item's folder, and
 * any other value deletes the selected item.
 */
public final class FavoriteBibClickListener implements View.OnClickListener {
    public final int mode;
    public final PatronFavoriteBibliographicActivity activity;

    public FavoriteBibClickListener(final PatronFavoriteBibliographicActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        switch (mode) {
            case 0:
                activity.finish();
                break;

            case 1:
                activity.folderDialog.show();
                break;

            case 2:
                final Intent exportActIntent = new Intent(activity, PatronExportFavoriteBibActivity.class);
                activity.optionsDialog.dismiss();
                // The bib number travels as a String under "data". stepReload is sent both as an
                // extra and as the request code.
                exportActIntent.putExtra("data", String.valueOf(activity.bibItem.bibNo));
                exportActIntent.putExtra("requestCode", activity.stepReload);

                // Start the PatronExportFavoriteBibActivity in a sub-activity mode
                activity.startActivityForResult(exportActIntent, activity.stepReload);
                break;

            default:
                // The options dialog is closed before the delete step starts.
                activity.optionsDialog.dismiss();
                // Trigger delete from folder operation
                PatronFavoriteBibliographicActivity.startStep(activity, activity.stepDelete);
        }
    }
}
