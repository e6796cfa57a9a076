/*
 * Base for custom pie-chart views. After RelativeLayout applies the XML attributes, each
 * constructor calls the abstract MAIN hook with the attributes and style so a subclass can build
 * its content. Its single UserInterface variant takes colors as hex strings or resource ids and
 * data as integer values or float percentages, and has a reload method.
 */
package com.belvara.xoom.xchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

public abstract class PieChart extends RelativeLayout {

    protected AttributeModel attrModel;
    protected UIBuilder      uiBuilder;

    /**
     * Called from every constructor once RelativeLayout has applied the attributes, before the
     * subclass's own field initializers run.
     */
    protected abstract void MAIN(Context context, AttributeSet attrs, int defStyle);

    public static class UserInterface {
        public abstract static class ITypeA {
            public abstract void setColorsHex(final List<String> hexColors);
            public abstract void setColorsRes(final List<Integer> colorsId);
            public abstract int[] getColors();
            public abstract void setChartDatas(final List<Integer> chartDatas);
            public abstract void setChartPercentages(final List<Float> percentages);
            public abstract void reload();
        }
    }

    public PieChart(Context context, AttributeSet attrs) {

        super(context, attrs);

        MAIN(context, attrs, 0);
    }


    public PieChart(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        MAIN(context, attrs, defStyle);
    }

    /**
     * defStyleRes goes only to RelativeLayout; MAIN receives defStyleAttr as its style.
     */
    public PieChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        MAIN(context, attrs, defStyleAttr);
    }

    protected static class UIBuilder {
    }
    protected static class AttributeModel {
    }

}
