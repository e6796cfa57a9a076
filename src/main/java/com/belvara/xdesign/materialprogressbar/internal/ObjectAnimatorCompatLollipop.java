/*
 * Thin pass-throughs to the ObjectAnimator factories that the framework provides from Lollipop on.
 * They are reached only through ObjectAnimatorCompat after its SDK check, and the class is
 * package-private so nothing else calls them directly.
 */
package com.belvara.xdesign.materialprogressbar.internal;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

/**
 * Static methods to create a {@link ObjectAnimator} for Lollipop and greater versions of the SDK.
 */
class ObjectAnimatorCompatLollipop {

    private ObjectAnimatorCompatLollipop() { }

    /**
     * ofArgb interpolates alpha, red, green and blue separately, so midway between two colours
     * each channel is midway.
     */
    public static ObjectAnimator ofArgb(Object target, String propertyName, int... values) {
        return ObjectAnimator.ofArgb(target, propertyName, values);
    }

    public static <T> ObjectAnimator ofArgb(T target, Property<T, Integer> property, int... values) {
        return ObjectAnimator.ofArgb(target, property, values);
    }

    /**
     * The path's x coordinate drives the first property and its y coordinate drives the second,
     * both over the animation's duration.
     */
    public static ObjectAnimator ofFloat(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        return ObjectAnimator.ofFloat(target, xPropertyName, yPropertyName, path);
    }

    public static <T> ObjectAnimator ofFloat(T target, Property<T, Float> xProperty,
            Property<T, Float> yProperty, Path path) {
        return ObjectAnimator.ofFloat(target, xProperty, yProperty, path);
    }

    public static ObjectAnimator ofInt(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        return ObjectAnimator.ofInt(target, xPropertyName, yPropertyName, path);
    }

    public static <T> ObjectAnimator ofInt(T target, Property<T, Integer> xProperty,
            Property<T, Integer> yProperty, Path path) {
        return ObjectAnimator.ofInt(target, xProperty, yProperty, path);
    }
}
