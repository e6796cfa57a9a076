/*
 * A single-line TextView that sets its text size to the largest whole-pixel step from its starting
 * size that still fits the available width. Refitting runs on measure, text change and size
 * change. Optionally each draw is shifted down by part of the font descent. A static field can
 * keep the last fitted size across all instances.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belvara.xoom.R;

public class ScalableTextView extends TextView {

    /**
     * Static, so shared by every instance; refitText writes it only for views with
     * StvUpdateCachedFontSize set.
     */
    private static float MAX_FONT_SIZE;
    private static String LAST_TEXT = "";

    private float defaultTextSize;
    private Paint mTestPaint;
    private Paint.FontMetricsInt fontMetricsInt;

    private boolean attrUseCachedFontSize               = false,
                    attrClearPaddingBottom              = false,
                    attrUpdateCachedFontSize            = false;

    public ScalableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ScalableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
        // Captured once, so every refit starts from this size, never from a previously fitted one.
        defaultTextSize = getTextSize();

        if (attrs != null) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScalableTextView, 0, 0);
            attrUseCachedFontSize       = a.getBoolean(R.styleable.ScalableTextView_StvUseCachedFontSize, false);
            attrClearPaddingBottom      = a.getBoolean(R.styleable.ScalableTextView_StvClearPaddingBottom, false);
            attrUpdateCachedFontSize    = a.getBoolean(R.styleable.ScalableTextView_StvUpdateCachedFontSize, false);
            a.recycle();
        }

        // Keeps the text on one line, the case refitText measures.
        setMaxLines(1);
        setIncludeFontPadding(false);
        setLineSpacing(0f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts the drawing down by the descent divided by 1.5, rounded; example: descent 9 gives
        // 6 pixels. The metrics are taken at the first draw and reused.
        if(attrClearPaddingBottom) {

            if (fontMetricsInt == null) {
                fontMetricsInt = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetricsInt);
            }

            int offset = Math.round(((float) fontMetricsInt.descent) / 1.5f);
            canvas.translate(0, offset);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the width spec size and the height from the first pass, which was measured
        // before the refit changed the text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        refitText(getText().toString(), parentWidth);
        setMeasuredDimension(parentWidth, height);

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Before layout getWidth() is zero, so the refit returns early.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh)
            refitText(getText().toString(), w);
    }

    // grows the text size from the default until the text would no longer fit on one line
    private void refitText(String text, int textWidth) {
        LAST_TEXT = text;
        // Zero width or empty text leaves the size unchanged.
        if (textWidth > 0 && !text.isEmpty()) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            mTestPaint.set(this.getPaint());
            boolean flag = true;
            // The result never drops below the default, even when the text already overflows at
            // it. Example: default 14, text fits at 15 but not at 16: result 15.
            float trySize = defaultTextSize;
            while (flag) {
                mTestPaint.setTextSize(trySize + 1);
                if (mTestPaint.measureText(text) > availableWidth)
                    flag = false;
                else
                    trySize+=1;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            if(attrUpdateCachedFontSize) {
                MAX_FONT_SIZE = trySize;
            }
        }
    }
}
