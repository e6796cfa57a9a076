package com.belvara.xoom.support;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap drawn as a circle (the toolbar's round icon). */
class XHelpRoundImage extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    XHelpRoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int size = Math.min(b.width(), b.height());
        if (size <= 0) size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        canvas.save();
        canvas.translate(b.left, b.top);
        float scale = size / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
        canvas.scale(scale, scale);
        float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawCircle(r, r, r, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
