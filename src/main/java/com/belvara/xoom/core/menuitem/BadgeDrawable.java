/*
 * Draws a filled oval badge with a count in the top-right corner of its bounds, and MenuItemLogic
 * uses it as the badge layer of menu icons. The constructor fixes both paints. setCount stores the
 * number, decides whether the badge is visible and requests a redraw. draw then sizes the oval
 * from the smaller side of the bounds and centers the text in it, and it draws nothing until a
 * positive count has been set.
 */
package com.belvara.xoom.core.menuitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.belvara.xoom.core.helper.DimensionConverter;

public class BadgeDrawable extends Drawable {
    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private float mTextSize;

    private String mCount = "";
    /**
     * Stays false until setCount receives a positive value, so a new badge, or a count of zero or
     * below, draws nothing.
     */
    private boolean mWillDraw = false;
    private int count = 0;

    public BadgeDrawable(Context context, float textSize, int textColor, int badgeColor)
    {
        mTextSize = textSize;
        // A text size of zero falls back to the size DimensionConverter derives from "16sp" and
        // the screen's display metrics.
        if (mTextSize == 0) mTextSize = DimensionConverter.stringToDimension("16sp", context.getResources().getDisplayMetrics());
        mBadgePaint = new Paint();
        mBadgePaint.setColor(badgeColor);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }
    public BadgeDrawable(Context context) { this(context, 0, Color.WHITE, Color.RED); }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        // With 48x48 bounds at the origin, radius is ((48/2)-1)/2 = 11.5, so centerX is 35.5 and
        // centerY 12.5. The oval below spans x 25 to 48 and y 0 to 23, or x 20 to 53 for counts
        // above 9.
        float centerX = width - radius - 1;
        float centerY = radius + 1;

        RectF cr = new RectF(centerX, centerY, centerX + radius, centerY + radius);
        RectF oval = new RectF(bounds.right - (radius * 2), 0, bounds.right, radius * 2);

        // Widen the oval for two-digit counts
        canvas.drawOval(count > 9 ? new RectF(bounds.right - (radius * 2) - 5f, 0, bounds.right + 5, radius * 2) : oval, mBadgePaint);

        // Draw the badge count within the circle
        mTextPaint.getTextBounds(mCount, 0, mCount .length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText takes y as the baseline, so half the measured text height is added to centerY.
        // With text 12 pixels tall, the baseline lands at 18.5 in the example above.
        float textY = centerY + (textHeight / 2f);

        canvas.drawText(mCount, centerX, textY, mTextPaint);

    }

    /**
     * invalidateSelf asks the drawable's callback, if one is set, to redraw, so the new number
     * shows without further calls.
     */
    public void setCount(int count) {
        this.count = count;
        mCount = Integer.toString(count);
        mWillDraw = (count > 0);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
