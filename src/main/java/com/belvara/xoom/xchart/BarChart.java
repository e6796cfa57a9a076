/*
 * Base for custom bar-chart views built from an AttributeSet. Each constructor first lets
 * RelativeLayout apply the XML attributes and style, then hands control to the abstract MAIN hook,
 * where a subclass builds its content. The nested UserInterface classes set out the operation sets
 * a concrete bar chart can implement, and convertDpToPixels turns density-independent sizes into
 * pixels.
 */
package com.belvara.xoom.xchart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.util.List;

public abstract class BarChart extends RelativeLayout {

    protected AttributeModel attrModel;
    protected UIBuilder     uiBuilder;

    /**
     * Every constructor calls this after super returns, so the view already has its context and
     * XML attributes. A subclass's own field initializers have not run yet at that point, so a
     * value assigned here to a field that also has an initializer at its declaration is replaced
     * afterwards.
     */
    protected abstract void MAIN(Context context, AttributeSet attrs, int defStyle);

    public static class UserInterface {
        public abstract static class ITypeA {
            public abstract void addChartItem(Object ob);
            public abstract void reload();
            public abstract void removeChartItems();
            public abstract void removeChartItem(String itemKey);
            public abstract void getChartItem(String itemKey, Object ob);
        }

        public abstract static class ITypeB {
            public abstract void addChartItem(Object ob);
            public abstract void reload();
            public abstract void removeChartItems();
            public abstract void removeChartItem(String itemKey);
            public abstract void getChartItem(String itemKey, Object ob);
        }

        /**
         * Unlike ITypeA and ITypeB, this set has no removeChartItem and adds Y-axis labels and an
         * integer maximum chart value.
         */
        public abstract static class ITypeC {
            public abstract void addChartItem(Object ob);
            public abstract void reload();
            public abstract void removeChartItems();
            public abstract void setAxisYLabels(List<String> labels);
            public abstract void setMaximumChartValue(int maxVal);
            public abstract void getChartItem(String itemKey, Object ob);
        }

        public abstract static class ITypeD {
            public abstract void addChartItem(Object ob);
            public abstract void reload();
            public abstract void removeChartItems();
            public abstract void addBarColor(String itemKey, String normalColor, String pressedColor);
            public abstract void clearBarColor();
        }
    }

    /**
     * applyDimension multiplies dp by the screen density, and the cast truncates toward zero. For
     * example, 10 dp at density 2.625 gives 26.25 and returns 26, while 0.3 dp at density 2
     * returns 0.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    public BarChart(Context context, AttributeSet attrs) {

        super(context, attrs);

        MAIN(context, attrs, 0);
    }


    public BarChart(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        MAIN(context, attrs, defStyle);
    }

    /**
     * Only defStyleAttr reaches MAIN; defStyleRes is used by RelativeLayout alone.
     */
    public BarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        MAIN(context, attrs, defStyleAttr);
    }

    /**
     * UIBuilder and AttributeModel declare no members here; the protected uiBuilder and attrModel
     * fields hold instances of these types.
     */
    protected static class UIBuilder {
    }
    protected static class AttributeModel {
    }
}
