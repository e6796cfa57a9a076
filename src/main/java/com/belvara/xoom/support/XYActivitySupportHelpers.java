/*
 * Fetches an image from a URL, scaled to a square sized from the theme's action bar height, and
 * passes it to a callback wrapped in XHelpRoundImage. getActionBarIcon computes the size once per
 * process and then starts a chain of up to four attempts: two Picasso loads that bypass both
 * caches, then two Glide loads. Each failure schedules the next attempt one second later on the
 * main thread. Picasso targets are held in a set while their load is pending.
 */
package com.belvara.xoom.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import com.belvara.xoom.Interfaces;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

class XYActivitySupportHelpers {
    /**
     * Side length in pixels, shared by every instance; -1 means not yet computed, so a failed
     * theme lookup leaves it at -1 and the next call tries again.
     */
    private static int actionBarIconSize = -1;

    /**
     * action receives the wrapped bitmap only if one of the attempts succeeds; otherwise it is
     * never called.
     */
    void getActionBarIcon(final Context ctx, final String url, final Interfaces.iRun2 action) {
        if (actionBarIconSize == -1) {
            final TypedValue tv = new TypedValue();
            if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, ctx.getResources().getDisplayMetrics());
                // Shrinks the bar height by 30%, with the cut truncated: a 168 px bar gives 168 -
                // (int) 50.4 = 118 px.
                actionBarIconSize = actionBarHeight - ((int) (actionBarHeight * .3));
            }
        }

        getActionBarIconTry1(ctx, url, actionBarIconSize, action);
    }

    /**
     * Strong references to pending Picasso targets. Picasso keeps only a weak reference to a
     * Target, so without this set a target could be collected before its callback fires.
     */
    private Set<Target> protectedFromGarbageCollectorTargets = new HashSet<>();

    /**
     * First attempt: a Picasso load that neither reads nor writes the memory or network cache,
     * resized and center-cropped to a square.
     */
    private void getActionBarIconTry1(final Context ctx, final String url, final int actionBarIconSize, final Interfaces.iRun2 action) {
        final PicassoTarget target = new PicassoTarget();

        final Uri u = Uri.parse(url);

        // Both callbacks clear the target's listeners and drop it from the set, so neither the
        // target nor the captured context and action outlive the request.
        target.setOnBitmapLoadedListener((bmp) -> {
            action.run(new XHelpRoundImage((Bitmap) bmp));
            target.GCAction();
            protectedFromGarbageCollectorTargets.remove(target);
        }).setOnBitmapFailed(() -> {
            // Evicts any cached copy of this URI before the retry.
            Picasso.with(ctx).invalidate(u);
            target.GCAction();
            protectedFromGarbageCollectorTargets.remove(target);
            delay(() -> getActionBarIconTry2(ctx, url, actionBarIconSize, action), 1000);
        });

        //does not let target to auto-GC
        protectedFromGarbageCollectorTargets.add(target);

        Picasso.with(ctx)
                .load(u)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .resize(actionBarIconSize, actionBarIconSize)
                .centerCrop()
                .into(target);
    }

    /**
     * Second attempt, the same as the first except that a failure skips the cache invalidation and
     * hands over to Glide.
     */
    private void getActionBarIconTry2(final Context ctx, final String url, final int actionBarIconSize, final Interfaces.iRun2 action) {
        final PicassoTarget target = new PicassoTarget();

        final Uri u = Uri.parse(url);

        target.setOnBitmapLoadedListener((bmp) -> {
            action.run(new XHelpRoundImage((Bitmap) bmp));
            target.GCAction();
            protectedFromGarbageCollectorTargets.remove(target);
        }).setOnBitmapFailed(() -> {

            target.GCAction();
            protectedFromGarbageCollectorTargets.remove(target);
            delay(() -> getActionBarIconTry3(ctx, url, actionBarIconSize, action), 1000);
        });

        //does not let target to auto-GC
        protectedFromGarbageCollectorTargets.add(target);

        Picasso.with(ctx)
                .load(u)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .resize(actionBarIconSize, actionBarIconSize)
                .centerCrop()
                .into(target);
    }

    /**
     * Third attempt switches to Glide, decoding to a Bitmap at the size given to SimpleTarget.
     */
    private void getActionBarIconTry3(final Context ctx, final String url, final int actionBarIconSize, final Interfaces.iRun2 action) {
        // Any exception thrown while building the request is swallowed, which ends the chain
        // without calling action.
        try {
            Glide.with(ctx).load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(actionBarIconSize, actionBarIconSize) {
                        @Override
                        public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                            final XHelpRoundImage d = new XHelpRoundImage(bmp);
                            action.run(d);
                        }

                        @Override
                        public void onLoadFailed(Exception exception, android.graphics.drawable.Drawable errorDrawable) {
                            delay(() -> getActionBarIconTry4(ctx, url, actionBarIconSize, action), 1000);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Final attempt: the same Glide request with no failure override, so if it fails the chain
     * stops here.
     */
    private void getActionBarIconTry4(final Context ctx, final String url, final int actionBarIconSize, final Interfaces.iRun2 action) {
        try {
            Glide.with(ctx).load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(actionBarIconSize, actionBarIconSize) {
                        @Override
                        public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                            final XHelpRoundImage d = new XHelpRoundImage(bmp);
                            action.run(d);
                        }
                    });
        } catch (Exception ignored) {
        }
    }


    /**
     * Picasso Target that forwards each callback to an optional listener. A null listener makes
     * its callback a no-op, and the setters return this so they can be chained.
     */
    private class PicassoTarget implements Target {


        Interfaces.iRun2 onBitmapLoadedListener = null;
        Interfaces.iRun0 onBitmapFailedListener = null;
        Interfaces.iRun0 onPrepareLoadListener = null;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (onBitmapLoadedListener != null) onBitmapLoadedListener.run(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (onBitmapFailedListener != null) onBitmapFailedListener.run();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (onPrepareLoadListener != null) onPrepareLoadListener.run();
        }

        private PicassoTarget setOnBitmapLoadedListener(Interfaces.iRun2 onBitmapLoadedListener) {
            this.onBitmapLoadedListener = onBitmapLoadedListener;
            return this;
        }

        private PicassoTarget setOnBitmapFailed(Interfaces.iRun0 onBitmapFailedListener) {
            this.onBitmapFailedListener = onBitmapFailedListener;
            return this;
        }

        private PicassoTarget setOnPrepareLoad(Interfaces.iRun0 onPrepareLoadListener) {
            this.onPrepareLoadListener = onPrepareLoadListener;
            return this;
        }

        /**
         * Drops all three listeners so the lambdas, and the context and action they capture, are
         * no longer reachable through this target; any later callback does nothing.
         */
        private void GCAction(){
            this.onBitmapLoadedListener = null;
            this.onBitmapFailedListener = null;
            this.onPrepareLoadListener = null;
        }
    }

    /**
     * Runs callback after delay milliseconds on the main thread, whichever thread calls it; each
     * call creates a new Handler.
     */
    void delay(final Interfaces.iRun0 callback, final int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> callback.run(), delay);
    }
}
