package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog click listener that dismisses the dialog whatever the action.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    /**
     * Every button dismisses. Both which and action are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
