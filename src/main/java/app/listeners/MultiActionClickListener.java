/*
 * One click listener class serves many screens and views: the action code picks a branch and the
 * host object is cast to the type that branch expects. Codes 0, 2, 5 and 9 do app work: toggling a
 * favorite, exporting favorites by email, reloading the patron profile and opening the QR code
 * screen. Codes 1, 3, 4, 6, 7 and 8 finish their host activity, while codes 10 to 13 and the
 * default act on a toolbar and text input fields. Pairing a code with a host of another type
 * throws ClassCastException at the cast.
 */
package app.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import requests.RequestParams;

import adapters.PatronSummaryAdapter;

import talraria.alist4.m_opac2.activity.BibDetailActivity;
import talraria.alist4.m_opac2.activity.MemberLoginActivity;
import talraria.alist4.m_opac2.activity.PatronDebtActivity;
import talraria.alist4.m_opac2.activity.PatronExportFavoriteBibActivity;
import talraria.alist4.m_opac2.activity.PatronHoldActivity;
import talraria.alist4.m_opac2.activity.PatronMessageActivity;
import talraria.alist4.m_opac2.activity.PatronSummaryActivity;
import talraria.alist4.m_opac2.activity.QrCodeActivity;
import talraria.alist4.m_opac2.activity.ScanActivity;
import talraria.alist4.m_opac2.activity.SutPrivacyNoticeActivity;

import com.google.android.material.textfield.TextInputLayout;

import util.SoapClient;

import h.q0_2;
import h.u0_2;

public final class MultiActionClickListener implements View.OnClickListener {

    private final int action;
    /**
     * host is typed Object so that activities, an adapter and view helpers can all be passed; each
     * branch casts it to the type it needs.
     */
    private final Object host;

    public MultiActionClickListener(int action, Object host) {
        this.action = action;
        this.host = host;
    }

    /**
     * Fixes the action at 11, so onClick takes the branch for this host type.
     */
    public MultiActionClickListener(u0_2 toolbar) {
        this.action = 11;
        this.host = toolbar;
        toolbar.a.getContext();
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                BibDetailActivity activity = (BibDetailActivity) host;
                // isProcessing is set before the add or remove call, so further taps are ignored
                // until something resets it.
                if (!activity.isProcessing) {
                    String cookie = SoapClient.getSessionTicket(activity.getApplicationContext());
                    // A blank ticket or the literal text null counts as no session, so the login
                    // screen opens with favoriteLoginRequest instead of touching the favorite.
                    if (cookie.isEmpty() || cookie.equalsIgnoreCase("null")) {
                        activity.startActivityForResult(new Intent(activity, MemberLoginActivity.class), activity.favoriteLoginRequest);
                    }
                    else {
                        activity.isProcessing = Boolean.TRUE;
                        // itemInfoController.checkInState is unboxed, so a null value here throws
                        // NullPointerException.
                        if ((Boolean) activity.itemInfoController.checkInState) {
                            activity.removeFavorite();
                        }
                        else {
                            activity.addFavorite();
                        }
                    }
                }
                return;
            }
            case 1: {
                ((PatronDebtActivity) host).finish();
                return;
            }
            case 2: {
                PatronExportFavoriteBibActivity activity = (PatronExportFavoriteBibActivity) host;
                // An empty email field only gets focus back; nothing is fetched or sent.
                if (activity.emailEdit.getText().toString().equalsIgnoreCase("")) {
                    activity.emailEdit.requestFocus();
                }
                else if (activity.requestCode == activity.folderRequestCode) {
                    activity.progressDialog.show();
                    activity.params.payload = SoapClient.getSessionTicket(activity.getApplicationContext());
                    activity.listController.execute(120, activity.params);
                }
                else {
                    activity.bibNoList = activity.folderId;
                    PatronExportFavoriteBibActivity.sendEmail(activity, Boolean.TRUE);
                }
                return;
            }
            case 3: {
                ((PatronHoldActivity) host).finish();
                return;
            }
            case 4: {
                ((PatronMessageActivity) host).finish();
                return;
            }
            case 5: {
                PatronSummaryActivity activity = (PatronSummaryActivity) host;
                activity.loadingDialog.show();
                // A new RequestParams carries only the service URL, library code and ticket, so
                // activity.request is left as it was.
                RequestParams requestParams = new RequestParams();
                // Copying only these three values means the profile load does not carry any other
                // parameters stored on activity.request.
                requestParams.serviceUrl = activity.request.serviceUrl;
                requestParams.libraryCode = activity.request.libraryCode;
                requestParams.payload = SoapClient.getSessionTicket(activity.getApplicationContext());
                activity.profileLoader.execute(124, requestParams);
                return;
            }
            case 6: {
                ((QrCodeActivity) host).finish();
                return;
            }
            case 7: {
                ((ScanActivity) host).finish();
                return;
            }
            case 8: {
                ((SutPrivacyNoticeActivity) host).finish();
                return;
            }
            case 9: {
                // The barcode comes from the adapter that created this listener, and the clicked
                // view's context starts the QR screen.
                Intent showQrCodeIntent = new Intent(view.getContext(), QrCodeActivity.class);
                showQrCodeIntent.putExtra("PatronBarcode", ((PatronSummaryAdapter) host).barcode);
                view.getContext().startActivity(showQrCodeIntent);
                return;
            }
            case 10: {
                // Nothing happens when either the presenter or its item is null.
                q0_2 presenter = ((Toolbar) host).T;
                g.j_2 item = presenter == null ? null : presenter.k;
                if (item != null) {
                    item.collapseActionView();
                }
                return;
            }
            case 11: {
                u0_2 toolbar = (u0_2) host;
                if (toolbar.k != null) {
                    toolbar.getClass();
                }
                return;
            }
            case 12: {
                // When the Editable is null the clearing is skipped, but k is still called with
                // the layout's own q0 and s0 values.
                t1.e_2 delegate = (t1.e_2) host;
                Editable text = delegate.a.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                TextInputLayout layout = delegate.a;
                layout.k(layout.q0, layout.s0);
                return;
            }
            case 13: {
                t1.m_2 delegate = (t1.m_2) host;
                t1.m_2.d(delegate, (AutoCompleteTextView) delegate.a.getEditText());
                return;
            }
            default: {
                t1.p_2 delegate = (t1.p_2) host;
                EditText editText = delegate.a.getEditText();
                if (editText != null) {
                    // The cursor position is read before the transformation changes and put back
                    // afterwards, so toggling between shown and masked text keeps the cursor in
                    // place; a negative value means no selection and is not restored.
                    int selectionEnd = editText.getSelectionEnd();
                    // When d returns true the transformation is removed and the text shows
                    // plainly; otherwise it is masked.
                    if (t1.p_2.d(delegate)) {
                        editText.setTransformationMethod(null);
                    }
                    else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                    TextInputLayout layout = delegate.a;
                    layout.k(layout.q0, layout.s0);
                }
                return;
            }
        }
    }
}
