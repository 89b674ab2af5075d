/*
 * A click listener for the basic search screen. kind 0 opens the limit screen with the current
 * criteria and gets its result under searchRequestCode; any other kind submits the search.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.BasicSearchActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;

public final class SearchLimitClickListener implements View.OnClickListener {
    public final int kind;
    public final BasicSearchActivity activity;

    public SearchLimitClickListener(BasicSearchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Intent i = new Intent(activity, LimitSearchActivity.class);
                i.putExtra("SearchCollection", activity.criteria);

                activity.startActivityForResult(i, activity.searchRequestCode);
                return;
            }
            default: {
                activity.submitSearch();
                return;
            }
        }
    }
}
