package com.belvara.xdesign;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvara.xoom.controls.iView;

/**
 * The framework control around an XLinePercentage: sets how wide line 1 or line 2 is, as a
 * percentage of the whole.
 */
public class iXLinePercentage extends iView<XLinePercentage> {
    public iXLinePercentage(XLinePercentage view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iXLinePercentage updateWidthPercentage(int line, int percent) {
        android.view.View v = line == 1 ? view.vLine1 : view.vLine2;
        int p = Math.max(0, Math.min(100, percent));
        view.post(() -> {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth() * p / 100, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
        });
        return this;
    }
}
