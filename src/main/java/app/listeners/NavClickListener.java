/*
 * A click listener for navigation entries shared by every BaseActivity. kind picks the
 * destination, and each branch starts that screen from the activity with no result expected. Kind
 * 0 opens the result list with the activity's default criteria, 1 advanced search, 2 member login,
 * 3 patron checkouts, 4 settings and 5 self-check. Any other kind returns to MainActivity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import search.SearchCollection;
import talraria.alist4.m_opac2.activity.AdvanceSearchActivity;
import talraria.alist4.m_opac2.activity.BaseActivity;
import talraria.alist4.m_opac2.activity.BibListActivity;
import talraria.alist4.m_opac2.activity.MainActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronCheckOutActivity;
import talraria.alist4.m_opac2.activity.SelfCheckActivity;
import talraria.alist4.m_opac2.activity.SettingsActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public NavClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                BaseActivity acc = activity;
                SearchCollection cri = acc.buildDefaultCriteria();
                Intent intent = new Intent(acc, BibListActivity.class);
                // Cases 0 to 5 all add FLAG_ACTIVITY_BROUGHT_TO_FRONT to the intent before
                // starting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("SearchCollection", cri);
                acc.startActivity(intent);
                return;
            }
            case 1: {
                BaseActivity base = activity;
                Intent intent = new Intent(base, AdvanceSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                base.startActivity( intent );
                return;
            }
            case 2: {
                BaseActivity base = activity;
                Intent intent = new Intent(base, MemberLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // This extra tells the login screen that it was opened from the patron menu entry
                // and not from another flow.
                intent.putExtra("IS_CALL_MENU_PATRON", true);
                base.startActivity(intent);
                return;
            }
            case 3: {
                BaseActivity base = activity;
                Intent intent = new Intent(base, PatronCheckOutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                base.startActivity( intent );
                return;
            }
            case 4: {
                BaseActivity base = activity;
                Intent intent = new Intent(base, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                base.startActivity( intent );
                return;
            }
            case 5: {
                BaseActivity base = activity;
                Intent intent = new Intent(base, SelfCheckActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                base.startActivity( intent );
                return;
            }
            default: {
                Context ctx = activity;
                Intent intent = new Intent(ctx, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP finishes every activity above
                // it, so this acts as a return to home and not as a new screen on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                return;
            }
        }
    }
}
