/*
 * Base for custom circular progress views, built the same way as the bar chart base.
 * RelativeLayout applies the XML attributes, and then the abstract MAIN hook lets a subclass build
 * its content. Two UserInterface variants set the progress as a percentage with an animated flag;
 * the second also takes a stroke and a finishing arc color.
 */
package com.belvara.xoom.xchart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public abstract class CircleChart extends RelativeLayout {

    protected AttributeModel attrModel;
    protected UIBuilder     uiBuilder;
    /**
     * Runs inside each constructor after super, before any field initializers in the subclass.
     */
    protected abstract void MAIN(Context context, AttributeSet attrs, int defStyle);

    public static class UserInterface {
        public abstract static class ITypeA {
            public abstract void setProgress(int progressPercentage, boolean animated);
        }

        public abstract static class ITypeB {
            public abstract void setProgress(int progressPercentage, int stroke, int arcFinishColor, boolean animated);
        }
    }

    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        // The cast truncates, so 4.5 dp at density 1.5 gives 6.75 and returns 6.
        return (int) px;
    }

    public CircleChart(Context context, AttributeSet attrs) {

        super(context, attrs);

        MAIN(context, attrs, 0);
    }


    public CircleChart(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        MAIN(context, attrs, defStyle);
    }

    /**
     * MAIN receives defStyleAttr; defStyleRes goes only to RelativeLayout.
     */
    public CircleChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        MAIN(context, attrs, defStyleAttr);
    }

    protected static class UIBuilder {
    }
    protected static class AttributeModel {
    }
}
