/*
 * Builds colour and path-driven ObjectAnimator instances the same way on every platform level.
 * Each factory checks the SDK level at call time. On Lollipop and later it hands off to the
 * framework factories. Below Lollipop it uses a fallback that builds equivalent animators from
 * older APIs. Every factory comes in two forms, one taking property names and one taking typed
 * Property objects, so callers can animate by reflection or through accessors.
 */
package com.belvara.xdesign.materialprogressbar.internal;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;
import android.util.Property;

/**
 * Helper to bridge API differences related to {@link ObjectAnimator}
 */
public class ObjectAnimatorCompat {

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private ObjectAnimatorCompat() { }

    /**
     * Below Lollipop this becomes an int animator with an ArgbEvaluator. Colours then blend per
     * channel instead of as raw integers.
     */
    public static ObjectAnimator ofArgb(Object target, String propertyName, int... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofArgb(target, propertyName, values);
        } else
            return ObjectAnimatorCompatBase.ofArgb(target, propertyName, values);
    }

    public static <T> ObjectAnimator ofArgb(T target, Property<T, Integer> property, int
            ... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofArgb(target, property, values);
        } else
            return ObjectAnimatorCompatBase.ofArgb(target, property, values);
    }

    /**
     * Below Lollipop the path is sampled with PathMeasure at 201 evenly spaced distances, which
     * become the x and y keyframes. For example, a 100-pixel path gives a point every 0.5 pixels.
     */
    public static ObjectAnimator ofFloat(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofFloat(target, xPropertyName,
                    yPropertyName, path);
        } else
            return ObjectAnimatorCompatBase.ofFloat(target, xPropertyName, yPropertyName, path);
    }

    public static <T> ObjectAnimator ofFloat(T target, Property<T, Float> xProperty,
            Property<T, Float> yProperty, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofFloat(target, xProperty,
                    yProperty, path);
        } else
            return ObjectAnimatorCompatBase.ofFloat(target, xProperty, yProperty, path);
    }

    /**
     * On the fallback, each sampled coordinate is rounded with Math.round before it becomes an int
     * keyframe.
     */
    public static ObjectAnimator ofInt(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofInt(target, xPropertyName,
                    yPropertyName, path);
        } else
            return ObjectAnimatorCompatBase.ofInt(target, xPropertyName, yPropertyName, path);
    }

    public static <T> ObjectAnimator ofInt(T target, Property<T, Integer> xProperty,
            Property<T, Integer> yProperty, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimatorCompatLollipop.ofInt(target, xProperty,
                    yProperty, path);
        } else
            return ObjectAnimatorCompatBase.ofInt(target, xProperty, yProperty, path);
    }
}
