/*
 * Handles every click on the advanced search screen, with the int mode fixed at construction
 * choosing one branch of onClick. All branches read or write fields of the AdvanceSearchActivity
 * passed in: the five search rows, their query boxes, field spinners and operator buttons, and the
 * shared criteria object. Operator and clear modes call the activity's applyOperatorSelection.
 * Add-row and clear modes end with refreshRowVisibility. The search mode joins the visible rows
 * into one query string, stores it in criteria and launches the result screen.
 */
package app.listeners;

import android.content.Intent;
import parser.FieldCodes;
import android.view.View;

import talraria.alist4.m_opac2.activity.AdvanceSearchActivity;
import talraria.alist4.m_opac2.activity.AdvanceSearchResultActivity;
import talraria.alist4.m_opac2.activity.LimitSearchActivity;

/**
 * Click listener for AdvanceSearchActivity; the mode picks the action.
 * <p>Construct with {@code new AdvanceSearchClickListener(activity, MODE_*)}.
 */
public final class AdvanceSearchClickListener implements View.OnClickListener {

    // ---- Mode constants ----
    public static final int MODE_TAB5_OP = 1;
    /**
     * Mode values are not in tab order: 0 is tab 4 and 1 is tab 5, while tabs 1 to 3 use 10 to 12.
     * onClick matches on the value, so 12 and any value with no case of its own fall to the tab 3
     * operator branch.
     */
    public static final int MODE_TAB4_OP = 0;
    public static final int MODE_ADD_ROW = 2;
    public static final int MODE_LIMIT_SEARCH = 3;
    public static final int MODE_DO_SEARCH = 4;
    public static final int MODE_TAB1_CLEAR = 5;
    public static final int MODE_TAB2_CLEAR = 6;
    public static final int MODE_TAB3_CLEAR = 7;
    public static final int MODE_TAB4_CLEAR = 8;
    public static final int MODE_TAB5_CLEAR = 9;
    public static final int MODE_TAB1_OP = 10;
    public static final int MODE_TAB2_OP = 11;
    public static final int MODE_TAB3_OP = 12;

    /**
     * Fixed at construction, so each instance performs the same action on every click.
     */
    public final int mode;
    public final AdvanceSearchActivity activity;

    public AdvanceSearchClickListener(AdvanceSearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {

            case MODE_TAB5_OP:
                activity.applyOperatorSelection(activity, activity.tab5OpAnd,
                        activity.tab5OpOr, activity.tab5OpNot);
                break;

            case MODE_TAB4_OP:
                activity.applyOperatorSelection(activity, activity.tab4OpAnd,
                        activity.tab4OpOr, activity.tab4OpNot);
                break;

            case MODE_ADD_ROW: {
                AdvanceSearchActivity act = activity;
                // Reveals only the first row, in order 1 to 5, that is GONE; an INVISIBLE row does
                // not count as hidden. When all five rows are showing, no row changes, but
                // refreshRowVisibility still runs.
                if (act.tab1Row.getVisibility() == View.GONE) {
                    act.tab1Row.setVisibility(View.VISIBLE);
                } else if (act.tab2Row.getVisibility() == View.GONE) {
                    act.tab2Row.setVisibility(View.VISIBLE);
                } else if (act.tab3Row.getVisibility() == View.GONE) {
                    act.tab3Row.setVisibility(View.VISIBLE);
                } else if (act.tab4Row.getVisibility() == View.GONE) {
                    act.tab4Row.setVisibility(View.VISIBLE);
                } else if (act.tab5Row.getVisibility() == View.GONE) {
                    act.tab5Row.setVisibility(View.VISIBLE);
                }
                act.refreshRowVisibility();
                break;
            }

            case MODE_LIMIT_SEARCH: {
                AdvanceSearchActivity act = activity;
                Intent intent = new Intent(act, LimitSearchActivity.class);
                // The same criteria object is handed to the limit screen, and its reply comes back
                // through onActivityResult under searchRequestCode.
                intent.putExtra("SearchCollection", act.criteria);
                act.startActivityForResult(intent, act.searchRequestCode);
                break;
            }

            case MODE_DO_SEARCH: {
                AdvanceSearchActivity act = activity;
                // Built from rows 1 to 5 in order. A row adds to it only when the row is VISIBLE
                // and its text is non-empty. Each part is the field code for the spinner's
                // position followed directly by the text.
                String finalQuery = "";

                // --- Tab 1 ---
                if (act.tab1Row.getVisibility() == View.VISIBLE) {
                    String q = act.tab1Query.getQuery().toString();
                    if (!q.isEmpty() && !q.equalsIgnoreCase("")) {
                        act.selectedOperator(act, act.currentOpAnd, act.currentOpOr, act.currentOpNot);
                        // The field prefix from FieldCodes.codeAt is joined straight onto the text with no
                        // separator. For example, prefix P and text "cat" give "Pcat".
                        String field = FieldCodes.codeAt(act.tab1FieldSpinner.getSelectedItemPosition());
                        finalQuery = field.concat(q);
                    }
                }
                // --- Tab 2 ---
                if (act.tab2Row.getVisibility() == View.VISIBLE) {
                    String q = act.tab2Query.getQuery().toString();
                    if (!q.isEmpty() && !q.equalsIgnoreCase("")) {
                        String op = act.selectedOperator(act, act.tab2OpAnd, act.tab2OpOr, act.tab2OpNot);
                        String field = FieldCodes.codeAt(act.tab2FieldSpinner.getSelectedItemPosition());
                        // The row's operator goes in only when an earlier row has already added
                        // text, so the first contributing row's operator is dropped. For example,
                        // an empty row 1 and "dog" in row 2 give only code2 plus "dog". "cat" in
                        // row 1 and "dog" in row 2 give code1+"cat", a space, row 2's operator
                        // string, a space, then code2+"dog".
                        if (!finalQuery.equalsIgnoreCase("")) finalQuery += " " + op + " ";
                        finalQuery += field + q;
                    }
                }
                // --- Tab 3 ---
                if (act.tab3Row.getVisibility() == View.VISIBLE) {
                    String q = act.tab3Query.getQuery().toString();
                    if (!q.isEmpty() && !q.equalsIgnoreCase("")) {
                        String op = act.selectedOperator(act, act.tab3OpAnd, act.tab3OpOr, act.tab3OpNot);
                        String field = FieldCodes.codeAt(act.tab3FieldSpinner.getSelectedItemPosition());
                        if (!finalQuery.equalsIgnoreCase("")) finalQuery += " " + op + " ";
                        finalQuery += field + q;
                    }
                }
                // --- Tab 4 ---
                if (act.tab4Row.getVisibility() == View.VISIBLE) {
                    String q = act.tab4Query.getQuery().toString();
                    if (!q.isEmpty() && !q.equalsIgnoreCase("")) {
                        String op = act.selectedOperator(act, act.tab4OpAnd, act.tab4OpOr, act.tab4OpNot);
                        String field = FieldCodes.codeAt(act.tab4FieldSpinner.getSelectedItemPosition());
                        if (!finalQuery.equalsIgnoreCase("")) finalQuery += " " + op + " ";
                        finalQuery += field + q;
                    }
                }
                // --- Tab 5 ---
                if (act.tab5Row.getVisibility() == View.VISIBLE) {
                    String q = act.tab5Query.getQuery().toString();
                    if (!q.isEmpty() && !q.equalsIgnoreCase("")) {
                        String op = act.selectedOperator(act, act.tab5OpAnd, act.tab5OpOr, act.tab5OpNot);
                        String field = FieldCodes.codeAt(act.tab5FieldSpinner.getSelectedItemPosition());
                        if (!finalQuery.equalsIgnoreCase("")) finalQuery += " " + op + " ";
                        finalQuery += field + q;
                    }
                }

                // When every row is empty or hidden, nothing is launched and criteria.query keeps
                // its earlier value.
                if (!finalQuery.isEmpty() && !finalQuery.equalsIgnoreCase("")) {
                    // criteria is changed in place, so the activity keeps this query after the
                    // result screen opens. That screen replies under request code 99.
                    act.criteria.query = finalQuery;
                    Intent searchIntent = new Intent(act, AdvanceSearchResultActivity.class);
                    searchIntent.putExtra("SearchCollection", act.criteria);
                    act.startActivityForResult(searchIntent, 99);
                }
                break;
            }

            case MODE_TAB1_CLEAR: {
                AdvanceSearchActivity act = activity;
                // Row 1 has no tab1 operator buttons and uses the currentOp ones. AND is checked
                // before applyOperatorSelection runs, so that call sees the reset state.
                act.tab1Query.setQuery("", false);
                act.currentOpAnd.setChecked(true);
                act.applyOperatorSelection(act, act.currentOpAnd, act.currentOpOr, act.currentOpNot);
                act.tab1FieldSpinner.setSelection(0);
                // The row is hidden only after its fields are reset, so a later MODE_ADD_ROW shows
                // it empty, with AND and the first field selected.
                act.tab1Row.setVisibility(View.GONE);
                act.refreshRowVisibility();
                break;
            }

            case MODE_TAB2_CLEAR: {
                AdvanceSearchActivity act = activity;
                act.tab2Query.setQuery("", false);
                act.tab2OpAnd.setChecked(true);
                act.applyOperatorSelection(act, act.tab2OpAnd, act.tab2OpOr, act.tab2OpNot);
                act.tab2FieldSpinner.setSelection(0);
                act.tab2Row.setVisibility(View.GONE);
                act.refreshRowVisibility();
                break;
            }

            case MODE_TAB3_CLEAR: {
                AdvanceSearchActivity act = activity;
                act.tab3Query.setQuery("", false);
                act.tab3OpAnd.setChecked(true);
                act.applyOperatorSelection(act, act.tab3OpAnd, act.tab3OpOr, act.tab3OpNot);
                act.tab3FieldSpinner.setSelection(0);
                act.tab3Row.setVisibility(View.GONE);
                act.refreshRowVisibility();
                break;
            }

            case MODE_TAB4_CLEAR: {
                AdvanceSearchActivity act = activity;
                act.tab4Query.setQuery("", false);
                act.tab4OpAnd.setChecked(true);
                act.applyOperatorSelection(act, act.tab4OpAnd, act.tab4OpOr, act.tab4OpNot);
                act.tab4FieldSpinner.setSelection(0);
                act.tab4Row.setVisibility(View.GONE);
                act.refreshRowVisibility();
                break;
            }

            case MODE_TAB5_CLEAR: {
                AdvanceSearchActivity act = activity;
                act.tab5Query.setQuery("", false);
                act.tab5OpAnd.setChecked(true);
                act.applyOperatorSelection(act, act.tab5OpAnd, act.tab5OpOr, act.tab5OpNot);
                act.tab5FieldSpinner.setSelection(0);
                act.tab5Row.setVisibility(View.GONE);
                act.refreshRowVisibility();
                break;
            }

            // Row 1's operator buttons are the currentOp fields; MODE_DO_SEARCH and
            // MODE_TAB1_CLEAR use the same buttons.
            case MODE_TAB1_OP:
                activity.applyOperatorSelection(activity, activity.currentOpAnd,
                        activity.currentOpOr, activity.currentOpNot);
                break;

            case MODE_TAB2_OP:
                activity.applyOperatorSelection(activity, activity.tab2OpAnd,
                        activity.tab2OpOr, activity.tab2OpNot);
                break;

            // Reached by MODE_TAB3_OP and by any mode value with no case of its own.
            default:
                activity.applyOperatorSelection(activity, activity.tab3OpAnd,
                        activity.tab3OpOr, activity.tab3OpNot);
                break;
        }
    }
}
