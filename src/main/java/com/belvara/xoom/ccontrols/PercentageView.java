/*
 * Shows a value within an inclusive range as a partly revealed foreground image over a background
 * image, filling in one of four directions. init reads the attributes, inflates the layers and
 * defers reInit to the first layout, because reInit needs the measured size to scale the
 * foreground bitmap. Values arrive through the setters or through drags on the touch area, and
 * each path ends in changePercentageValue. That method checks the range, notifies the listener and
 * moves or resizes the foreground layers. reInit writes widthRatio, heightRatio and the cached
 * size, and the touch and drawing code both read them, so they stay zero until reInit has run with
 * a measured size and a foreground image.
 */
package com.belvara.xoom.ccontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;

public class PercentageView extends RelativeLayout {

    /**
     * Compared with the integer read from PVOrientation; each name gives the direction the
     * foreground fill grows as the value rises.
     */
    private static final int ORIENTATION_BOTTOM_TO_TOP  = 0;
    private static final int ORIENTATION_TOP_TO_BOTTOM  = 1;
    private static final int ORIENTATION_LEFT_TO_RIGHT  = 2;
    private static final int ORIENTATION_RIGHT_TO_LEFT  = 3;

    /**
     * Called with the value each time changePercentageValue applies it, including press and
     * release events that leave it unchanged.
     */
    private Interfaces.IValueChanged onValueChangeListener;

    /**
     * rlForegroundLayer is moved or resized to reveal part of the foreground, ivForegroundLayer is
     * shifted against it, and rlSwipeable receives the touches.
     */
    private ImageView       ivBackgroundLayer,
                            ivForegroundLayer;
    private RelativeLayout  rlSwipeable,
                            rlForegroundLayer;

    /**
     * Scaled foreground size divided by decoded image size, set in reInit; they turn the offset
     * and paddings into view pixels.
     */
    private float           widthRatio,
                            heightRatio;


    /**
     * The offset and both paddings are read as pixel sizes but later multiplied by widthRatio or
     * heightRatio, so they act as measurements on the foreground image.
     */
    private int     attrOrientation                 = ORIENTATION_BOTTOM_TO_TOP,
                    attrMinimumValue                = 0, //inclusive
                    attrMaximumValue                = 100, //inclusive
                    attrValue                       = 0,

                    attrBackgroundImageResId        = 0,
                    attrForegroundImageResId        = 0,

                    attrOffset                      = 0,
                    attrForegroundPaddingStart      = 0,
                    attrForegroundPaddingEnd        = 0;

    /**
     * Set only in init when the XML offset is positive; it makes changePercentageValue move the
     * image with the fill front instead of revealing a fixed image.
     */
    private boolean attrSwipeable                   = true,
                    cropInFront                     = false;

    /**
     * Cached by every reInit call, even when it stops early.
     */
    private int parentWidth                         = 0,
                parentHeight                        = 0;

    public PercentageView(Context context) {
        super(context);
        init(context, null);
    }

    public PercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PercentageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The background image is applied here at once, while the foreground waits for reInit because
     * scaling it needs the measured size.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PercentageView, 0, 0);
            try {
                attrBackgroundImageResId    = a.getResourceId(R.styleable.PercentageView_PVBackgroundImage, 0);
                attrForegroundImageResId    = a.getResourceId(R.styleable.PercentageView_PVForegroundImage, 0);
                attrMinimumValue            = a.getInteger(R.styleable.PercentageView_PVMinimumValue, 0);
                attrMaximumValue            = a.getInteger(R.styleable.PercentageView_PVMaximumValue, 100);
                // Read after the minimum so the fallback is the configured minimum; it is not
                // clamped here.
                attrValue                   = a.getInteger(R.styleable.PercentageView_PVValue, attrMinimumValue);
                attrOrientation             = a.getInteger(R.styleable.PercentageView_PVOrientation, ORIENTATION_BOTTOM_TO_TOP);
                attrSwipeable               = a.getBoolean(R.styleable.PercentageView_PVSwipeable, true);
                attrOffset                  = a.getDimensionPixelSize(R.styleable.PercentageView_PVForegroundOffset, 0);
                attrForegroundPaddingStart  = a.getDimensionPixelSize(R.styleable.PercentageView_PVForegroundPaddingStart, 0);
                attrForegroundPaddingEnd    = a.getDimensionPixelSize(R.styleable.PercentageView_PVForegroundPaddingEnd, 0);

                if(attrOffset > 0) cropInFront = true;
            }
            finally {
                a.recycle();
            }

        }

        LayoutInflater.from(context).inflate(R.layout.percentageview, this);
        ivBackgroundLayer = findViewById(R.id.ivBackgroundLayer);
        ivForegroundLayer = findViewById(R.id.ivForegroundLayer);
        rlSwipeable = findViewById(R.id.rlPercentageView);
        rlForegroundLayer = findViewById(R.id.rlForegroundLayer);
        ivBackgroundLayer.setImageResource(attrBackgroundImageResId);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // The listener removes itself on its first call, so reInit runs from layout once and later
        // size changes do not rebuild the bitmap.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlSwipeable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlSwipeable.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                reInit();
            }
        });


        // Returning false when not swipeable lets the event pass on; when swipeable, every event
        // ends in changePercentageValue.
        rlSwipeable.setOnTouchListener((v,event)->{
            boolean result;
            if(attrSwipeable){
                int swipeableX      = Math.round(event.getX()),
                        swipeableY  = Math.round(event.getY());
                if(swipeableX<0) swipeableX = 0;
                if(swipeableX>parentWidth) swipeableX = parentWidth;
                if(swipeableY<0) swipeableY = 0;
                if(swipeableY>parentHeight) swipeableY = parentHeight;
                // Only move events change the value; a press or release just reapplies the current
                // one. Example for bottom-to-top, range 0 to 100, height 180, y 45: 100 -
                // round(100 * 45 / 180) = 100 - 25 = 75.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    if(attrOrientation==ORIENTATION_TOP_TO_BOTTOM) {
                        attrValue = attrMinimumValue + Math.round(((float) (attrMaximumValue - attrMinimumValue) * swipeableY / parentHeight));
                    } else if(attrOrientation==ORIENTATION_BOTTOM_TO_TOP) {
                        attrValue = attrMaximumValue - Math.round(((float) (attrMaximumValue - attrMinimumValue) * swipeableY / parentHeight));
                    } else if(attrOrientation==ORIENTATION_LEFT_TO_RIGHT) {
                        attrValue = attrMinimumValue + Math.round(((float) (attrMaximumValue - attrMinimumValue) * swipeableX / parentWidth));
                    } else if(attrOrientation==ORIENTATION_RIGHT_TO_LEFT) {
                        attrValue = attrMaximumValue - Math.round(((float) (attrMaximumValue - attrMinimumValue) * swipeableX / parentWidth));
                    }
                }
                changePercentageValue();
                result= true;
            } else result = false;
            return result;
        });
    }

    /**
     * Sizes the layers to this view, then splits, scales and merges the foreground, then reapplies
     * the value. It does nothing while either measured dimension is zero or no foreground image is
     * set.
     */
    private void reInit(){
        parentWidth = this.getMeasuredWidth();
        parentHeight = this.getMeasuredHeight();
        if(parentWidth>0 && parentHeight>0 && attrForegroundImageResId != 0) {
            ivBackgroundLayer.getLayoutParams().width = parentWidth;
            ivBackgroundLayer.getLayoutParams().height = parentHeight;
            this.requestLayout();
            rlForegroundLayer.getLayoutParams().width = parentWidth;
            rlForegroundLayer.getLayoutParams().height = parentHeight;
            this.requestLayout();
            ivForegroundLayer.getLayoutParams().width = parentWidth;
            ivForegroundLayer.getLayoutParams().height = parentHeight;
            this.requestLayout();
            // Decoded afresh on each call, so every rebuild starts from the whole image.
            Bitmap originalBM = BitmapFactory.decodeResource(getResources(), attrForegroundImageResId);
            // Captured before the split, so the ratios compare the scaled image with the whole
            // decoded image, not with the remainder.
            float bitmapWidth = originalBM.getWidth(), bitmapHeight = originalBM.getHeight();
            Bitmap offsetBM = null;
            // Cuts a strip attrOffset image pixels thick from the edge the fill grows toward:
            // bottom, top, left or right for top-to-bottom, bottom-to-top, right-to-left and
            // left-to-right, keeping the rest as originalBM.
            if (attrOffset > 0) {
                if (attrOrientation == ORIENTATION_TOP_TO_BOTTOM) {
                    offsetBM = Bitmap.createBitmap(originalBM, 0, Math.round(bitmapHeight-attrOffset), Math.round(bitmapWidth), attrOffset, null, false);
                    originalBM = Bitmap.createBitmap(originalBM, 0, 0, Math.round(bitmapWidth), Math.round(bitmapHeight - attrOffset), null, false);
                } else if (attrOrientation == ORIENTATION_BOTTOM_TO_TOP) {
                    offsetBM = Bitmap.createBitmap(originalBM, 0, 0, Math.round(bitmapWidth), attrOffset, null, false);
                    originalBM = Bitmap.createBitmap(originalBM, 0, attrOffset, Math.round(bitmapWidth), Math.round(bitmapHeight - attrOffset), null, false);
                } else if (attrOrientation == ORIENTATION_RIGHT_TO_LEFT) {
                    offsetBM = Bitmap.createBitmap(originalBM, 0, 0, attrOffset, Math.round(bitmapHeight), null, false);
                    originalBM = Bitmap.createBitmap(originalBM, attrOffset, 0, Math.round(bitmapWidth - attrOffset), Math.round(bitmapHeight), null, false);
                } else if (attrOrientation == ORIENTATION_LEFT_TO_RIGHT) {
                    offsetBM = Bitmap.createBitmap(originalBM, Math.round(bitmapWidth-attrOffset), 0, attrOffset, Math.round(bitmapHeight), null, false);
                    originalBM = Bitmap.createBitmap(originalBM, 0, 0, Math.round(bitmapWidth-attrOffset), Math.round(bitmapHeight), null, false);
                }
            }

            // The remainder is stretched to the view size and the strip is drawn over the matching
            // edge. Example: image 200x400, offset 40, view 100x180, bottom-to-top: the 200x360
            // remainder becomes 100x180, widthRatio = 0.5, heightRatio = 0.45, and the strip
            // becomes 100x20 over the top 20 rows.
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBM, parentWidth, parentHeight, false);
            widthRatio = ((float) bitmap.getWidth()) / bitmapWidth;
            heightRatio = ((float) bitmap.getHeight()) / bitmapHeight;
            if (attrOffset > 0) {
                bitmap = mergeTheOffset(bitmap, offsetBM);
            }
            ivForegroundLayer.setImageBitmap(bitmap);
            changePercentageValue();
        }
    }

    public void setOnValueChangedListener(Interfaces.IValueChanged listener){
        onValueChangeListener = listener;
    }

    /**
     * Out-of-range input lands on the nearest end before it is applied.
     */
    public PercentageView setPercentageValue(int value){
        attrValue = value;
        if(value>attrMaximumValue) attrValue = attrMaximumValue;
        else if(value<attrMinimumValue) attrValue = attrMinimumValue;
        changePercentageValue();
        return this;
    }

    /**
     * Adds a signed step and clamps the sum; example: value 95, range 0 to 100, step 10 gives 105,
     * stored as 100.
     */
    public PercentageView addPercentageValue(int value){
        attrValue+=value;
        if(attrValue<attrMinimumValue) attrValue = attrMinimumValue;
        if(attrValue>attrMaximumValue) attrValue = attrMaximumValue;
        changePercentageValue();
        return this;
    }

    public PercentageView setBackgroundImageResID(int resID){
        attrBackgroundImageResId = resID;
        ivBackgroundLayer.setImageResource(attrBackgroundImageResId);
        reInit();
        return this;
    }

    /**
     * Before the first layout reInit returns early, and the pending layout callback later uses the
     * stored resource.
     */
    public PercentageView setForegroundImageResID(int resID){
        attrForegroundImageResId = resID;
        reInit();
        return this;
    }

    /**
     * Nothing is redrawn or notified. The value is kept unless the minimum exceeds the maximum,
     * when it becomes the minimum; a kept value outside the new range is skipped by
     * changePercentageValue until a setter clamps it.
     */
    public PercentageView setPercentageRange(int minimum, int maximum){
        attrMinimumValue        = minimum;
        attrMaximumValue        = maximum;
        if(attrMinimumValue>attrMaximumValue) attrValue = attrMinimumValue;
        return this;
    }

    public PercentageView setIsSwipeable(boolean value){
        attrSwipeable = value;
        return this;
    }

    /**
     * Falls back to the unscaled bitmap when scaling throws, for example when a rounded size is
     * zero: offset 1 with ratio 0.4 gives round(0.4) = 0.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        try {
            return Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
        } catch (Exception e) {
            return bm;
        }
    }

    /**
     * Draws the scaled strip over a copy of the scaled foreground at the edge it was cut from.
     * Vertical orientations scale the strip by widthRatio on both axes and horizontal ones by
     * heightRatio, keeping its aspect ratio instead of the stretch applied to the rest.
     */
    private Bitmap mergeTheOffset(Bitmap foregroundBM, Bitmap offsetBM){
        Bitmap mergedBM = null;
        if(offsetBM != null){
            if (attrOrientation == ORIENTATION_TOP_TO_BOTTOM) {
                offsetBM = getResizedBitmap(offsetBM, Math.round(widthRatio * offsetBM.getWidth()), Math.round(widthRatio * offsetBM.getHeight()));
                mergedBM = Bitmap.createBitmap(foregroundBM.getWidth(), foregroundBM.getHeight(), foregroundBM.getConfig());
                Canvas canvas= new Canvas(mergedBM);
                canvas.drawBitmap(foregroundBM, 0, 0, null);
                canvas.drawBitmap(offsetBM, 0, foregroundBM.getHeight()-offsetBM.getHeight(), null);
            } else if (attrOrientation == ORIENTATION_BOTTOM_TO_TOP) {
                offsetBM = getResizedBitmap(offsetBM, Math.round(widthRatio * offsetBM.getWidth()), Math.round(widthRatio * offsetBM.getHeight()));
                mergedBM = Bitmap.createBitmap(foregroundBM.getWidth(), foregroundBM.getHeight(), foregroundBM.getConfig());
                Canvas canvas= new Canvas(mergedBM);
                canvas.drawBitmap(foregroundBM, 0, 0, null);
                canvas.drawBitmap(offsetBM, 0, 0, null);
            } else if (attrOrientation == ORIENTATION_RIGHT_TO_LEFT) {
                offsetBM = getResizedBitmap(offsetBM, Math.round(heightRatio * offsetBM.getWidth()), Math.round(heightRatio * offsetBM.getHeight()));
                mergedBM = Bitmap.createBitmap(foregroundBM.getWidth(), foregroundBM.getHeight(), foregroundBM.getConfig());
                Canvas canvas = new Canvas(mergedBM);
                canvas.drawBitmap(foregroundBM, 0, 0, null);
                canvas.drawBitmap(offsetBM, 0, 0, null);
            } else if (attrOrientation == ORIENTATION_LEFT_TO_RIGHT) {
                offsetBM = getResizedBitmap(offsetBM, Math.round(heightRatio * offsetBM.getWidth()), Math.round(heightRatio * offsetBM.getHeight()));
                mergedBM = Bitmap.createBitmap(foregroundBM.getWidth(), foregroundBM.getHeight(), foregroundBM.getConfig());
                Canvas canvas= new Canvas(mergedBM);
                canvas.drawBitmap(foregroundBM, 0, 0, null);
                canvas.drawBitmap(offsetBM, foregroundBM.getWidth()-offsetBM.getWidth(), 0, null);
            }
        } else{
            mergedBM = foregroundBM;
        }

        return mergedBM;
    }

    /**
     * For each orientation, either the container is resized or moved with the image shifted the
     * opposite way so the image stays aligned to this view, or, with cropInFront, the image
     * travels with the fill front.
     */
    private void changePercentageValue(){

        if(attrValue<=attrMaximumValue && attrValue>=attrMinimumValue) {

            if(onValueChangeListener != null) onValueChangeListener.run(attrValue);

            // Fraction of the range reached; example: range 0 to 100, value 25 gives 0.25.
            float ratio = ((float)(attrValue-attrMinimumValue)/(attrMaximumValue-attrMinimumValue));

            // Travel is the view size less both paddings, scaled by the fraction; the start line
            // is the far edge less the start padding. Example: height 180, heightRatio 0.45,
            // paddings 20 and 20: round(18) = 18, yFinal = 162 * 0.25 = 40.5, yResultStart = 180 -
            // 9 = 171.
            float   yFinal          = (parentHeight-Math.round(heightRatio*(attrForegroundPaddingStart+attrForegroundPaddingEnd)))*ratio,
                    xFinal          = (parentWidth-Math.round(widthRatio*(attrForegroundPaddingStart+attrForegroundPaddingEnd)))*ratio;
            int     yResultStart    = parentHeight-Math.round(heightRatio*attrForegroundPaddingStart),
                    xResultEnd      = parentWidth-Math.round(widthRatio*attrForegroundPaddingEnd);

            if(attrOrientation==ORIENTATION_TOP_TO_BOTTOM){

                if(cropInFront) {

                    rlForegroundLayer.setY(0);
                    // The image slides up so its bottom edge, which carries the strip, follows the
                    // fill front; the added term shrinks from widthRatio * offset at the minimum
                    // to zero at the maximum.
                    ivForegroundLayer.setY( (yResultStart - Math.round(yFinal)) * -1 + Math.round(widthRatio*(attrOffset - Math.round(ratio*attrOffset))) );

                } else {
                    // The container grows down from the top by the end padding plus the travel.
                    rlForegroundLayer.getLayoutParams().height = Math.round(heightRatio*attrForegroundPaddingEnd) + Math.round(yFinal);
                    rlForegroundLayer.requestLayout();
                }

            } else if(attrOrientation==ORIENTATION_BOTTOM_TO_TOP){

                if(cropInFront) {

                    // The image stays at the container's top, so the strip drawn there moves with
                    // the front. Example: offset 40, widthRatio 0.5, ratio 0.25: 40 - round(10) =
                    // 30, round(15) = 15, so y = 130 - 15 = 115.
                    rlForegroundLayer.setY(yResultStart - Math.round(yFinal) - Math.round(widthRatio*(attrOffset - Math.round(ratio*attrOffset)))) ;
                    ivForegroundLayer.setY(0);

                } else {
                    // Continuing the example: y = 171 - round(40.5) = 130 and the image goes to
                    // -130, so only the image's lower 50 pixels fall within this view.
                    rlForegroundLayer.setY(yResultStart-Math.round(yFinal));
                    ivForegroundLayer.setY((yResultStart-Math.round(yFinal))*-1);
                }

            } else if(attrOrientation==ORIENTATION_LEFT_TO_RIGHT){

                if(cropInFront) {

                    rlForegroundLayer.setX(0);
                    ivForegroundLayer.setX( ((xResultEnd - Math.round(xFinal))* -1 ) + Math.round(heightRatio*(attrOffset - Math.round(ratio*attrOffset))) );

                } else{
                    // Width grows from the left by the start padding plus the travel.
                    rlForegroundLayer.getLayoutParams().width = Math.round(widthRatio*attrForegroundPaddingStart) + Math.round(xFinal);
                    rlForegroundLayer.requestLayout();
                }

            } else if(attrOrientation==ORIENTATION_RIGHT_TO_LEFT){

                if(cropInFront) {

                    rlForegroundLayer.setX(xResultEnd-Math.round(xFinal) - Math.round(heightRatio*(attrOffset - Math.round(ratio*attrOffset))));
                    ivForegroundLayer.setX(0);

                } else {
                    // Same counter-shift as bottom-to-top, along x from the right edge less the
                    // end padding.
                    rlForegroundLayer.setX(xResultEnd-Math.round(xFinal));
                    ivForegroundLayer.setX((xResultEnd-Math.round(xFinal))*-1);
                }

            }

        }

    }

}
