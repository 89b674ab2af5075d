package app.listeners;

import talraria.alist4.m_opac2.R;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;

import util.DialogFactory;

/**
 * Action 0 opens the options dialog for saving the search, action 1 opens the search-type dialog,
 * and any other action opens the limit screen.
 */
public final class BibListClickListener implements View.OnClickListener {

    private final int action;
    private final BibListActivity activity;

    public BibListClickListener(BibListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                BibListActivity activity = this.activity;
                // Clearing pendingAlert stops BibListRefreshTask from showing progressDialog for this
                // click.
                activity.pendingAlert = Boolean.FALSE;
                // With an empty query, a warning dialog is shown instead of the options dialog.
                if (activity.searchView.getQuery().toString().isEmpty()) {
                    DialogFactory.createDialog(activity, R.string.title_save_search, R.drawable.ic_dialog_search, R.string.msg_enter_search_term).show();
                    activity.searchView.setFocusable(true);
                }
                else {
                    activity.optionsDialog.show();
                }
                return;
            }
            case 1: {
                Dialog dialog = this.activity.searchTypeDialog;
                // The type dialog may not exist yet; in that case the click is ignored.
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            default: {
                BibListActivity activity = this.activity;
                Intent intent = new Intent(activity, LimitSearchActivity.class);
                // The current collection is passed in, so the limit screen starts from the active
                // limits.
                intent.putExtra("SearchCollection", activity.searchCollection);
                activity.startActivityForResult(intent, activity.searchRequest);
                return;
            }
        }
    }
}
