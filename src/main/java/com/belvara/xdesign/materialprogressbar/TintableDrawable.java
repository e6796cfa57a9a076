/*
 * Lets a drawable take a single tint colour, a colour state list, or a tint blend mode.
 */
package com.belvara.xdesign.materialprogressbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableDrawable {
    void setTint(int tintColor);
    void setTintList(ColorStateList tint);
    void setTintMode(PorterDuff.Mode tintMode);
}
