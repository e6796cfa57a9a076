/*
 * A RelativeLayout whose only change is in measuring: the height spec it receives is dropped and
 * the width spec is passed for both sides, so a height set on this layout has no effect on its
 * measured size.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutX extends RelativeLayout {

    public RelativeLayoutX(Context context) {
        super(context);
    }

    public RelativeLayoutX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayoutX(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width spec, keeping the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
