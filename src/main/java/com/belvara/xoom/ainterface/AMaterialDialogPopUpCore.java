/*
 * Offers one single-input dialog call taking a title, message, default value, hint, secure flag,
 * callback and context.
 */
package com.belvara.xoom.ainterface;

import android.content.Context;

import com.belvara.xoom.Interfaces;

public class AMaterialDialogPopUpCore {

    //region INPUT V1 : SINGLE INPUT
    public void inputV01(String title, String message, String defaultValue, String hint, boolean secure, Interfaces.IInputV1 xInputV1, Context context) {}
    //endregion

}
