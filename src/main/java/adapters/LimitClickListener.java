/*
 * Handles a tap on a limit option row or its radio. It records the option's code and the tapped
 * radio in the adapter, redraws the list, then returns the code as the LimitTypeActivity result
 * and closes it. Modes 0 and 1 do the same steps.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.LimitTypeActivity;

public final class LimitClickListener implements View.OnClickListener {
    public final SelectionAdapter adapter; // SelectionAdapter associated with this OnClickListener
    public final int position; // position
    public final int mode;

    public LimitClickListener(SelectionAdapter adapter, int position, int type){
        mode = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
                adapter.data = ((model.LimitOption)adapter.getItem(position)).code;
                // findViewById also matches the view itself, so this finds the radio whether v is
                // the radio or the whole row.
                adapter.helper = (RadioButton) v.findViewById(R.id.radioButton);
                adapter.notifyDataSetChanged();
                // adapter.activity must be a LimitTypeActivity here.
                LimitTypeActivity lAct = (LimitTypeActivity) adapter.activity;
                String limitSelection = (String) adapter.data;
                Intent intent = lAct.getIntent();
                // The result reuses the launching intent, echoing its CODE extra and adding the
                // chosen code as VALUE.
                intent.putExtra("CODE", lAct.getIntent().getStringExtra("CODE"));
                intent.putExtra("VALUE", limitSelection);
                lAct.setResult(Activity.RESULT_OK, intent);
                lAct.finish();
                break;
            default: // case 1
                adapter.data = ((model.LimitOption)adapter.getItem(position)).code;
                adapter.helper = (RadioButton) v.findViewById(R.id.radioButton);
                adapter.notifyDataSetChanged();
                LimitTypeActivity lA = (LimitTypeActivity) adapter.activity;
                String lV = (String) adapter.data;
                Intent iIntent = lA.getIntent();
                iIntent.putExtra("CODE", lA.getIntent().getStringExtra("CODE"));
                iIntent.putExtra("VALUE", lV);
                lA.setResult(Activity.RESULT_OK, iIntent);
                lA.finish();
                break;
        }

    }
}
