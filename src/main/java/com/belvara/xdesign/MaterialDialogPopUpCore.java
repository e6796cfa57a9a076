/*
 * Shows an input dialog with a question label, a text field and up to three buttons. Each button
 * passes the typed text and a button index to the callback, whose result decides whether the
 * dialog closes. The views are kept in fields filled after the dialog is built, and the button
 * handlers read them when clicked.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvara.xoom.ainterface.AMaterialDialogPopUpCore;

public class MaterialDialogPopUpCore extends AMaterialDialogPopUpCore
{
    /**
     * The handlers read etInputV1 when clicked, not when created, so they see the field set by the
     * most recent inputV01 call.
     */
    TextView tvInputV1 = null;
    EditText etInputV1 = null;
    boolean isMidBtnExist = false;

    @Override
    public void inputV01(String strQuestion, String strBtnOneName, String strBtnMID, String strBtnTwoName
        , boolean bKeepOpenOnPosBtnClick, com.belvara.xoom.Interfaces.IInputV1 callback, Context context)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Reset on each call so the positive button's index reflects only this dialog's buttons.
        isMidBtnExist = false;

        // The same flag drives both options: with true, touching outside cancels and any button
        // click auto-dismisses; with false, the handlers dismiss only when the callback returns
        // true.
        builder
            .customView(R.layout.md_dialogview_input_v1, true)
            .canceledOnTouchOutside(bKeepOpenOnPosBtnClick)
            .autoDismiss(bKeepOpenOnPosBtnClick);

        if (strBtnOneName != null && !strBtnOneName.isEmpty()) {
            builder
                .negativeText(strBtnOneName)
                .onNegative((dialog, which) -> {
                    if(callback!=null) {
                        boolean r = callback.run(etInputV1.getText().toString(), 0);
                        if(!bKeepOpenOnPosBtnClick && r) dialog.dismiss();
                    }
                });
        }

        if (strBtnMID != null && !strBtnMID.isEmpty()) {
            isMidBtnExist = true;
            builder
                .neutralText(strBtnMID)
                .onNeutral((dialog, which) -> {
                    if(callback!=null) {
                        boolean r = callback.run(etInputV1.getText().toString(), 1);
                        if(!bKeepOpenOnPosBtnClick && r) dialog.dismiss();
                    }
                });
        }

        if (strBtnTwoName != null && !strBtnTwoName.isEmpty()) {
            builder
                .positiveText(strBtnTwoName)
                .onPositive((dialog, which) -> {
                    if(callback!=null) {
                        // Indices are negative 0, neutral 1, and positive 2 when a neutral button
                        // exists, else 1; e.g. buttons "No" and "Yes" alone give "Yes" index 1.
                        boolean r = callback.run(etInputV1.getText().toString(), isMidBtnExist ? 2 : 1);
                        if(!bKeepOpenOnPosBtnClick && r) dialog.dismiss();
                    }
                });
        }

        MaterialDialog dialog = builder.build();

        // The custom view exists only after build(), so the fields are filled here, before show().
        tvInputV1 = (TextView) dialog.getCustomView().findViewById(R.id.tvInputV1);
        etInputV1 = (EditText) dialog.getCustomView().findViewById(R.id.etInputV1);

        tvInputV1.setText(strQuestion);
        dialog.show();
    }
}
