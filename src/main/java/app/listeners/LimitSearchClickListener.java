/*
 * Closes the limit-search screen and hands the search criteria back to the caller, in one of two
 * ways chosen by the action code. Code 0 resets the first eight filter rows and nine criteria
 * fields to All before returning; any other code returns the criteria as they stand. Both paths
 * persist the collection through SoapClient, put it in the starting intent as SearchCollection and
 * finish with RESULT_OK, which BibListActivity receives under its searchRequest code.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import talraria.alist4.m_opac2.activity.LimitSearchActivity;

import adapters.FilterOption;

import search.SearchCollection;

import util.SoapClient;

public final class LimitSearchClickListener implements View.OnClickListener {

    private final int action;
    private final LimitSearchActivity activity;

    public LimitSearchClickListener(LimitSearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                LimitSearchActivity activity = this.activity;

                FilterOption option;

                // limitItems must hold at least eight entries; a shorter list makes get throw
                // IndexOutOfBoundsException before anything is saved.
                option = (FilterOption) activity.limitItems.get(0);
                option.setSelected("All");
                activity.limitItems.set(0, option);

                option = (FilterOption) activity.limitItems.get(1);
                option.setSelected("All");
                activity.limitItems.set(1, option);

                option = (FilterOption) activity.limitItems.get(2);
                option.setSelected("All");
                activity.limitItems.set(2, option);

                option = (FilterOption) activity.limitItems.get(3);
                option.setSelected("All");
                activity.limitItems.set(3, option);

                option = (FilterOption) activity.limitItems.get(4);
                option.setSelected("All");
                activity.limitItems.set(4, option);

                option = (FilterOption) activity.limitItems.get(5);
                option.setSelected("All");
                activity.limitItems.set(5, option);

                option = (FilterOption) activity.limitItems.get(6);
                option.setSelected("All");
                activity.limitItems.set(6, option);

                option = (FilterOption) activity.limitItems.get(7);
                option.setSelected("All");
                activity.limitItems.set(7, option);

                // The criteria fields are reset apart from the filter rows: nine fields against
                // eight rows, with startYear and endYear both set to All.
                SearchCollection collection = activity.searchCollection;
                collection.library = "All";
                collection.location = "All";
                collection.collection = "All";
                collection.materialType = "All";
                collection.language = "All";
                collection.startYear = "All";
                collection.endYear = "All";
                collection.country = "All";
                collection.nature = "All";

                // Saving before finish means the reset criteria are stored for later sessions as
                // well as returned now.
                SoapClient.saveSearchCollection(activity, collection);
                Intent intent = activity.getIntent();
                intent.putExtra("SearchCollection", activity.searchCollection);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                LimitSearchActivity activity = this.activity;
                // The collection is saved and returned with whatever values it holds at this
                // moment.
                SoapClient.saveSearchCollection(activity, activity.searchCollection);
                Intent intent = activity.getIntent();
                intent.putExtra("SearchCollection", activity.searchCollection);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }
}
