/*
 * Handles a tap on a library row or its radio. It marks that radio in the adapter, redraws the
 * list, then saves and submits the library through selectLibrary; both modes act alike.
 */
package adapters;

import android.view.View;
import android.widget.RadioButton;

import talraria.alist4.m_opac2.R;

public final class RadioClickListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final int position; // position
    public final int mode;

    public RadioClickListener(LibraryAdapter adapter, int position, int type){
        mode = type;
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
                // findViewById matches v itself when v is the radio, and finds the child radio
                // when v is the row.
                adapter.checkedView = (RadioButton) v.findViewById(R.id.radioButton);
                adapter.notifyDataSetChanged();
                LibraryAdapter.selectLibrary(adapter, position);
                break;
            default: // 1 case
                adapter.checkedView = (RadioButton) v.findViewById(R.id.radioButton);
                adapter.notifyDataSetChanged();
                LibraryAdapter.selectLibrary(adapter, position);
                break;
        }
    }
}
