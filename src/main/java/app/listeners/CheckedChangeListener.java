/*
 * Reacts to a compound button's checked change in one of two ways, chosen by the mode fixed at
 * construction: it either writes a settings flag through SoapClient or updates the state of the
 * ChipGroup held as target.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import talraria.alist4.m_opac2.activity.SettingsActivity;

import com.google.android.material.chip.ChipGroup;

import util.SoapClient;

/**
 * Checked-change listener for the settings switch and for chip groups.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public static final int MODE_OVERDUE_SWITCH = 0;
    public static final int MODE_CHIPGROUP = 1;

    public final int mode;
    /**
     * Typed as KeyEvent.Callback so it can hold either an activity or a view. Each branch casts
     * it, and a target of the wrong type throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public CheckedChangeListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case MODE_OVERDUE_SWITCH: {
                SettingsActivity act = (SettingsActivity) target;
                // The saved flag is the inverse of the switch: checked stores FALSE and unchecked
                // stores TRUE.
                if (isChecked) {
                    SoapClient.saveSettingFlag(act.getApplicationContext(), Boolean.FALSE);
                } else {
                    SoapClient.saveSettingFlag(act.getApplicationContext(), Boolean.TRUE);
                }
                break;
            }

            // Any mode other than MODE_OVERDUE_SWITCH lands here. When the group has no checked
            // chip and q is set, the changed chip is checked again and its id is stored in t.
            // Otherwise ChipGroup.a gets the new id on a check, or -1 when the unchecked chip's id
            // equals t.
            default: {
                ChipGroup act = (ChipGroup) target;
                if (!act.u) {
                    if (act.getCheckedChipIds().isEmpty() && act.q) {
                        act.c(compoundButton.getId(), true);
                        act.t = compoundButton.getId();
                    } else {
                        int id = compoundButton.getId();
                        if (isChecked) {
                            int checkedId = act.t;
                            if (checkedId != -1 && checkedId != id && act.p) {
                                act.c(checkedId, false);
                            }
                            ChipGroup.a(act, id);
                        } else if (act.t == id) {
                            ChipGroup.a(act, -1);
                        }
                    }
                }
                break;
            }
        }
    }
}
