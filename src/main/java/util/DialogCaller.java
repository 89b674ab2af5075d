/*
 * Builds, without showing it, an AlertDialog from resource ids with one positive button that
 * closes it.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog with a title, an icon and one button that closes it.
 */
public final class DialogCaller {

    private DialogCaller() {
    }

    public static AlertDialog create(Activity activity, int titleId, int iconId, int buttonTextId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(activity.getString(titleId));
        // A null listener makes the button only dismiss the dialog.
        builder.setPositiveButton(activity.getString(buttonTextId), null);
        return builder.create();
    }
}
