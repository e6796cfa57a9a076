package com.belvara.otocare.codes;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.belvara.xoom.core.XCore;

/**
 * The app's font span, {@code new TypefaceSpan(context, "VAGRoundedStd-Bold.ttf")}: the framework's
 * {@link XCore.TypefaceSpan} does the work (font file from the assets' fonts folder).
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final XCore.TypefaceSpan span;

    public TypefaceSpan(Context context, String fontFile) {
        span = XCore.TypefaceSpan.init(context, fontFile);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        span.updateMeasureState(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        span.updateDrawState(paint);
    }
}
