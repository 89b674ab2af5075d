/*
 * Reacts to taps in lists of the bibliographic search screen in one of two modes fixed by the
 * action code. Code 0 handles a pick in the search-type dialog: it stores the matching field code
 * and the row's label in the shared search collection and closes the dialog. Any other code opens
 * the detail screen for the tapped result record.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;

import model.BibRecord;
import parser.FieldCodes;

public final class BibListItemClickListener implements AdapterView.OnItemClickListener {

    private final int action;
    private final BibListActivity activity;

    public BibListItemClickListener(BibListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int index, long itemId) {
        switch (action) {
            case 0: {
                BibListActivity activity = this.activity;
                // The same position indexes FieldCodes and the adapter, so the dialog's rows must
                // stay in FieldCodes order for code and label to agree.
                activity.searchCollection.searchType = FieldCodes.codeAt(index);
                activity.searchCollection.searchTypeLabel = adapter.getItemAtPosition(index).toString();
                activity.searchTypeDialog.dismiss();
                return;
            }
            default: {
                BibListActivity activity = this.activity;
                // List positions run one ahead of resultList: position 3 maps to index 2.
                // Position 0 holds no record, and tapping it would call get(-1) and throw.
                BibRecord vo = (BibRecord) activity.resultList.get(index - 1);
                Intent intent = new Intent(activity, BibDetailActivity.class);
                // The record goes to the detail screen as the dataVo extra, and detailRequestCode
                // identifies the reply.
                intent.putExtra("dataVo", vo);
                activity.startActivityForResult(intent, activity.detailRequestCode);
                return;
            }
        }
    }
}
