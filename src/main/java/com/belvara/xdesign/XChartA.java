/*
 * Bar chart built from an inflated layout of up to twelve PercentageView bars, each with an x-axis
 * label, and up to ten y-axis labels. Construction reads optional XML attributes, inflates the
 * layout, looks up its views by generated ids, applies typeface, labels, bar images and value
 * range, then hooks a swipe listener onto the top layout. Callers chain setters afterwards: label
 * setters rebuild visibility, setChartRange resets every bar's range, and setChartValues fills the
 * bars, which needs the x labels set first since their count decides how many bars take values.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvara.xoom.XTypes;
import com.belvara.xoom.ccontrols.PercentageView;
import com.belvara.xoom.ccontrols.ScalableTextView;
import com.belvara.xoom.helpers.OnSwipeTouchListener;

public class XChartA  extends RelativeLayout {
    /**
     * Nine slots in tvMeasureLabel plus tvMaxMeasureLabel give ten y-axis labels; only indices 0
     * to 8 of the array are ever assigned.
     */
    private final static int MAX_MEASURE = 10;
    /**
     * Number of bars; x labels and values beyond twelve are ignored.
     */
    private final static int MAX_DIMENSION = 12;

    private Context context;
    /**
     * Checked at swipe time, so it may be set or replaced after construction.
     */
    private com.belvara.xoom.Interfaces.ISwipe onSwipeListener;

    private View vTopLayout;
    private ScalableTextView tvMaxMeasureLabel;
    private ScalableTextView tvDimensionLabel0;

    private ScalableTextView[] tvMeasureLabel = new ScalableTextView[MAX_MEASURE];
    private ScalableTextView[] tvDimensionLabel = new ScalableTextView[MAX_DIMENSION];
    private View[] vDimensionLabel = new View[MAX_DIMENSION];
    private PercentageView[] svBar = new PercentageView[MAX_DIMENSION];
    private View[] vBar = new View[MAX_DIMENSION];
    private ScalableTextView[] tvHeader = new ScalableTextView[MAX_DIMENSION];
    private View[] vHeader = new View[MAX_DIMENSION];

    /**
     * A resource id of 0 means no image; buildImage applies only non-zero ids.
     */
    private int attrBackgroundImageResId = 0;
    private int attrForegroundImageResLightId = 0;
    private int attrForegroundImageResDarkId = 0;
    /**
     * Applied to all twelve bars by buildMinMaxValue; 0 and 100 hold unless the attributes or
     * setChartRange change them.
     */
    private int attrMinimumValue = 0;
    private int attrMaximumValue = 100;
    private Typeface attrTypeface = null;

    /**
     * Both stay null until set; while either is null, buildLabel hides all labels and bars.
     */
    private String[] measureLabels;
    private String[] dimensionLabels;

    public XChartA(Context context) {
        super(context);
        init(context, null);
    }

    public XChartA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XChartA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public XChartA(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context self, AttributeSet attrs) {
        context = self;

        // Skipped when the chart is created from code without attributes, which leaves the field
        // defaults.
        if (attrs != null) {
            TypedArray typedArray = self.getTheme().obtainStyledAttributes(attrs, R.styleable.XChartA, 0, 0);

            try {
                attrBackgroundImageResId = typedArray.getResourceId(R.styleable.XChartA_CBBackgroundImage, 0);
                attrForegroundImageResLightId = typedArray.getResourceId(R.styleable.XChartA_CBForegroundImageLight, 0);
                attrForegroundImageResDarkId = typedArray.getResourceId(R.styleable.XChartA_CBForegroundImageDark, 0);
                attrMinimumValue = typedArray.getInt(R.styleable.XChartA_CBMinimumValue, 0);
                // An unset CBMaximumValue keeps the field default of 100.
                attrMaximumValue = typedArray.getInt(R.styleable.XChartA_CBMaximumValue, attrMaximumValue);

                String typeface = typedArray.getString(R.styleable.XChartA_CBTypeface);
                if (typeface != null && !typeface.equals("")) {
                    try {
                        // The attribute is an asset path; a font that fails to load leaves
                        // attrTypeface null and the default font in place.
                        attrTypeface = Typeface.createFromAsset(context.getAssets(), typeface);
                    } catch (Exception ex) {
                        //Ignore
                    }
                }
            }
            finally
            {
                typedArray.recycle();
            }
        }

        // Inflation must come before reInit, whose lookups search this view's children.
        LayoutInflater.from(self).inflate(R.layout.xcharta, this);
        reInit();
        build();

    /// region Swipe Listener
        vTopLayout.setOnTouchListener(new OnSwipeTouchListener(self).onSwipeLeft(() -> {
            // A left swipe is reported as RightToLeft and a right swipe as LeftToRight.
            if (onSwipeListener != null) onSwipeListener.run(XTypes.SwipeDirection.RightToLeft);
        }).onSwipeRight(() -> {
            if (onSwipeListener != null) onSwipeListener.run(XTypes.SwipeDirection.LeftToRight);
        }));
    /// endregion
    }

    private void reInit() {
        for (int i = 0; i < MAX_MEASURE - 1; i++) {
            // Ids are resolved by name, e.g. index 0 maps to tvMeasureLabel1; a name missing from
            // the layout gives id 0 and a null view.
            tvMeasureLabel[i] = (ScalableTextView) findViewById(getResources().getIdentifier("tvMeasureLabel" + (i + 1), "id", context.getPackageName()));
        }

        vTopLayout = findViewById(R.id.vTopLayout);
        tvMaxMeasureLabel = (ScalableTextView) findViewById(R.id.tvMaxMeasureLabel);
        tvDimensionLabel0 = (ScalableTextView) findViewById(R.id.tvDimensionLabel0);
        for (int i = 0; i < MAX_DIMENSION; i++) {
            tvDimensionLabel[i] = (ScalableTextView) findViewById(getResources().getIdentifier("tvDimensionLabel" + (i + 1), "id", context.getPackageName()));
            vDimensionLabel[i] = findViewById(getResources().getIdentifier("vDimensionLabel" + (i + 1), "id", context.getPackageName()));
            svBar[i] = (PercentageView) findViewById(getResources().getIdentifier("svBar" + (i + 1), "id", context.getPackageName()));
            // The tag holds the zero-based bar index, so svBar1 carries 0.
            svBar[i].setTag(i);
            vBar[i] = findViewById(getResources().getIdentifier("vBar" + (i + 1), "id", context.getPackageName()));
            tvHeader[i] = (ScalableTextView) findViewById(getResources().getIdentifier("tvHeader" + (i + 1), "id", context.getPackageName()));
            vHeader[i] = findViewById(getResources().getIdentifier("vHeader" + (i + 1), "id", context.getPackageName()));
        }
    }

    public XChartA setOnSwipeListener(com.belvara.xoom.Interfaces.ISwipe listener) {
        onSwipeListener = listener;
        return this;
    }

    /**
     * Varargs with no arguments give an empty array, not null; for y labels that hides all nine
     * slots but leaves tvMaxMeasureLabel visible with its previous text.
     */
    public XChartA setYLabel(String... measureLabels) {
        this.measureLabels = measureLabels;

        buildLabel();

        return this;
    }

    public XChartA setXLabel(String... dimensionLabels) {
        this.dimensionLabels = dimensionLabels;

        buildLabel();

        return this;
    }

    public XChartA setChartRange(int minValue, int maxValue) {
        attrMinimumValue = minValue;
        attrMaximumValue = maxValue;

        buildMinMaxValue();

        return this;
    }

    public XChartA setChartValues(int... values) {
        if (values != null) {
            // Requires setXLabel first: the x label count, capped at twelve, decides how many bars
            // are set. E.g. three labels and values (40, 70) give bars 40, 70 and 0; extra values
            // are dropped.
            int maxLoop = dimensionLabels.length <= MAX_DIMENSION ? dimensionLabels.length : MAX_DIMENSION;

            for (int i = 0; i < maxLoop; i++) {
                if (i < values.length)
                    svBar[i].setPercentageValue(values[i]);
                else
                    svBar[i].setPercentageValue(0);
            }
        }

        return this;
    }

    private void build() {
        buildTypeface();
        buildLabel(); //Need to call everytime, as we have to reset visible or invisibility of measure and dimension bar;
        buildImage();
        buildMinMaxValue();
    }

    private void buildTypeface() {
        if (attrTypeface != null) {
            // Only the nine assigned measure slots are touched; tvDimensionLabel0 receives only
            // the font here, never label text.
            for (int i = 0; i < MAX_MEASURE - 1; i++)
                tvMeasureLabel[i].setTypeface(attrTypeface);

            tvMaxMeasureLabel.setTypeface(attrTypeface);
            tvDimensionLabel0.setTypeface(attrTypeface);

            for (int i = 0; i < MAX_DIMENSION; i++) {
                tvDimensionLabel[i].setTypeface(attrTypeface);
                tvHeader[i].setTypeface(attrTypeface);
            }
        }
    }

    private void buildLabel() {
        if (measureLabels == null || dimensionLabels == null) {
            for (int i = 0; i < MAX_MEASURE - 1; i++)
                hideMeasureBar(i);
            tvMaxMeasureLabel.setVisibility(View.GONE);
            for (int i = 0; i < MAX_DIMENSION; i++)
                hideDimensionBar(i);
        } else {
            for (int i = 0; i < MAX_MEASURE - 1; i++)
                showMeasureBar(i);
            tvMaxMeasureLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < MAX_DIMENSION; i++)
                showDimensionBar(i);

            // The last y label goes to tvMaxMeasureLabel and the ones before it fill slots from
            // index 0. E.g. four labels: labels 0 to 2 fill slots 0 to 2, label 3 becomes the max
            // label, and slots 3 to 8 hide.
            int maxLoopMeasure = measureLabels.length - 1;
            // With ten or more labels, slots 0 to 8 take labels 0 to 8, label 9 is the max label
            // and any later labels are ignored.
            if (measureLabels.length >= MAX_MEASURE) {
                String label = measureLabels[MAX_MEASURE - 1];
                // Y labels are cut to five characters, x labels below to three.
                if (label.length() > 5) label = label.substring(0, 5);

                tvMaxMeasureLabel.setText(label);
                maxLoopMeasure = MAX_MEASURE - 1;
            }

            // 9 equals MAX_MEASURE - 1, the number of slots in tvMeasureLabel.
            for (int i = 0; i < 9; i++) {
                if (i < maxLoopMeasure) {
                    String label = measureLabels[i];
                    if (label.length() > 5) label = label.substring(0, 5);
                    tvMeasureLabel[i].setText(label);
                } else {
                    hideMeasureBar(i);

                    // The last available label goes to the max measure label
                    if (i <= maxLoopMeasure) {
                        String label = measureLabels[i];
                        if (label.length() > 5) label = label.substring(0, 5);
                        tvMaxMeasureLabel.setText(label);
                    }
                }
            }

            // Bars past the label count are hidden; e.g. five x labels show bars 0 to 4 and hide 5
            // to 11.
            for (int i = 0; i < MAX_DIMENSION; i++) {
                if (i < dimensionLabels.length) {
                    String label = dimensionLabels[i];
                    if (label.length() > 3) label = label.substring(0, 3);
                    tvDimensionLabel[i].setText(label);
                } else hideDimensionBar(i);
            }
        }
    }

    private void buildImage() {
        for (int i = 0; i < MAX_DIMENSION; i++) {
            if (attrBackgroundImageResId != 0)
                svBar[i].setBackgroundImageResID(attrBackgroundImageResId);
            // With both foreground ids set, bars alternate: even indices (first, third, and so on)
            // get light and odd ones dark; otherwise the single id that is set goes on every bar.
            if ((attrForegroundImageResDarkId != 0 && attrForegroundImageResLightId != 0)) {
                if (i % 2 == 0)
                    svBar[i].setForegroundImageResID(attrForegroundImageResLightId);
                else
                    svBar[i].setForegroundImageResID(attrForegroundImageResDarkId);
            } else if (attrForegroundImageResDarkId != 0)
                svBar[i].setForegroundImageResID(attrForegroundImageResDarkId);
            else if (attrForegroundImageResLightId != 0)
                svBar[i].setForegroundImageResID(attrForegroundImageResLightId);
        }
    }

    private void buildMinMaxValue() {
        for (int i = 0; i < MAX_DIMENSION; i++)
            svBar[i].setPercentageRange(attrMinimumValue, attrMaximumValue);
    }

    private void hideDimensionBar(int index) {
        svBar[index].setVisibility(GONE);
        tvDimensionLabel[index].setVisibility(GONE);
        tvHeader[index].setVisibility(GONE);

        // Separators at index - 1 belong to bar index, so bar 0 has none, and the twelfth entry of
        // vHeader, vBar and vDimensionLabel is never shown or hidden here.
        if (index > 0) {
            vHeader[index - 1].setVisibility(GONE);
            vBar[index - 1].setVisibility(GONE);
            vDimensionLabel[index - 1].setVisibility(GONE);
        }
    }

    private void showDimensionBar(int index) {
        svBar[index].setVisibility(VISIBLE);
        tvDimensionLabel[index].setVisibility(VISIBLE);
        // Headers are set INVISIBLE, which keeps their layout space without drawing them.
        tvHeader[index].setVisibility(INVISIBLE);

        if (index > 0) {
            vHeader[index - 1].setVisibility(VISIBLE);
            vBar[index - 1].setVisibility(VISIBLE);
            vDimensionLabel[index - 1].setVisibility(VISIBLE);
        }
    }

    private void hideMeasureBar(int index) {
        // Measure slots have no separators; only the label is toggled.
        tvMeasureLabel[index].setVisibility(GONE);
    }

    private void showMeasureBar(int index) {
        tvMeasureLabel[index].setVisibility(VISIBLE);
    }
}
