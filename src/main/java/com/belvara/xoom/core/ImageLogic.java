package com.belvara.xoom.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The logic behind img(): pictures from resources, files, content uris and URLs (Picasso),
 * optionally scaled to a height and given rounded corners.
 */
public class ImageLogic {

    ActivitySupport AS;
    int defaultImageId = 0;
    /** Picasso holds its targets weakly: keep them until they are called. */
    private final List<Target> targets = new ArrayList<>();

    ImageLogic(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        AS = ActivitySupport.create(xKey);
    }

    private Context context() {
        return AS.getContext();
    }

    /** Called once the holder is attached; nothing to prepare beyond Picasso's own singleton. */
    void load() {
    }

    void setImage(ImageView view, int defaultImageId) {
        view.setImageResource(defaultImageId != 0 ? defaultImageId : this.defaultImageId);
    }

    void setImage(ImageView view, String url, int rounded, int defaultImageId) {
        int def = defaultImageId != 0 ? defaultImageId : this.defaultImageId;
        if (def != 0) view.setImageResource(def);
        if (url != null && !url.isEmpty()) load(url, 0, rounded, bitmap -> {
            if (bitmap != null) view.setImageBitmap(bitmap);
        });
    }

    /**
     * A list row's picture: the callers hand the default picture third and their row's position
     * fourth. Shows the default at once, then the picture of the url when it arrives.
     */
    void setImage(final ImageView view, final String url, int defaultImageId, int position, final Interfaces.ILoadImage listener) {
        int def = defaultImageId != 0 ? defaultImageId : this.defaultImageId;
        if (def != 0) view.setImageResource(def);
        if (url == null || url.isEmpty()) return;
        load(url, 0, 0, bitmap -> {
            if (bitmap == null) return;
            if (listener != null) listener.run(new ImageInterface.ILoadImage(url, bitmap));
            else view.setImageBitmap(bitmap);
        });
    }

    void displayImage(String url, ImageView view) {
        if (defaultImageId != 0)
            Picasso.with(context()).load(url).placeholder(defaultImageId).error(defaultImageId).into(view);
        else
            Picasso.with(context()).load(url).into(view);
    }

    Bitmap load(Uri uri) {
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Blocking: a file path, or a URL fetched on the calling (background) thread. */
    Bitmap load(String url) {
        try {
            if (url.startsWith("/")) return BitmapFactory.decodeFile(url);
            return Picasso.with(context()).load(url).get();
        } catch (Exception e) {
            return null;
        }
    }

    void load(String url, Interfaces.BitmapLoader listener) {
        load(url, 0, 0, listener);
    }

    /** Asynchronous; the listener gets the bitmap (scaled to the height when > 0, rounded when > 0) or null. */
    void load(String url, final int height, final int rounded, final Interfaces.BitmapLoader listener) {
        AS.OnUI(() -> {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    targets.remove(this);
                    Bitmap b = bitmap;
                    if (height > 0 && b.getHeight() > 0)
                        b = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() * height / b.getHeight()), height, true);
                    listener.run(rounded > 0 ? resize(b, rounded) : b);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    targets.remove(this);
                    listener.run(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            targets.add(target);
            Picasso.with(context()).load(url).into(target);
        });
    }

    Drawable load(Bitmap bmp) {
        return new BitmapDrawable(context().getResources(), bmp);
    }

    Drawable loadDrawable(String url) {
        Bitmap b = load(url);
        return b == null ? null : load(b);
    }

    /** The bitmap with corners rounded by the given radius in pixels. */
    Bitmap resize(Bitmap bitmap, int rounded) {
        if (bitmap == null) return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rounded, rounded, paint);
        return output;
    }

    void GC() {
        targets.clear();
    }
}
