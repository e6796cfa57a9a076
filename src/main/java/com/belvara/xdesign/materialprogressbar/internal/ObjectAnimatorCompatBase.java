package com.belvara.xdesign.materialprogressbar.internal;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Property;

/**
 * Static methods to create a {@link ObjectAnimator} for legacy versions of the SDK.
 */
class ObjectAnimatorCompatBase {

    /**
     * Number of samples along the path, counting both endpoints. 201 points split the length into
     * 200 equal steps, so a 100-unit path is sampled every 0.5 units.
     */
    private final static int NUM_POINTS = 201;

    private ObjectAnimatorCompatBase() { }

    public static ObjectAnimator ofArgb(Object target, String propertyName, int... values) {
        // ofInt alone would interpolate the packed ARGB int as one number and give wrong
        // in-between colors. ArgbEvaluator interpolates each channel separately.
        final ObjectAnimator objectANimator = ObjectAnimator.ofInt(target, propertyName, values);
        objectANimator.setEvaluator(new ArgbEvaluator());
        return objectANimator;
    }

    public static <T> ObjectAnimator ofArgb(T target, Property<T, Integer> property, int
            ... values) {
        final ObjectAnimator objectANimator = ObjectAnimator.ofInt(target, property, values);
        objectANimator.setEvaluator(new ArgbEvaluator());
        return objectANimator;
    }

    public static ObjectAnimator ofFloat(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        // Both arrays need NUM_POINTS entries, and calculateXYValues fills every index.
        float[] x = new float[NUM_POINTS];
        float[] y = new float[NUM_POINTS];
        calculateXYValues(path, x, y);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(xPropertyName, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(yPropertyName, y);
        // Both holders share one animator's timing, so x[i] and y[i] are reached at the same
        // moment.
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
    }

    public static <T> ObjectAnimator ofFloat(T target, Property<T, Float> xProperty,
            Property<T, Float> yProperty, Path path) {
        float[] x = new float[NUM_POINTS];
        float[] y = new float[NUM_POINTS];
        calculateXYValues(path, x, y);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(xProperty, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(yProperty, y);
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
    }

    public static ObjectAnimator ofInt(Object target, String xPropertyName,
            String yPropertyName, Path path) {
        int[] x = new int[NUM_POINTS];
        int[] y = new int[NUM_POINTS];
        calculateXYValues(path, x, y);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt(xPropertyName, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt(yPropertyName, y);
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
    }

    public static <T> ObjectAnimator ofInt(T target, Property<T, Integer> xProperty,
            Property<T, Integer> yProperty, Path path) {
        int[] x = new int[NUM_POINTS];
        int[] y = new int[NUM_POINTS];
        calculateXYValues(path, x, y);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt(xProperty, x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt(yProperty, y);
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
    }

    /**
     * Calculates the x and y values from a Path object to use with an Animator.
     *
     * @param path the Path to calculate x and y values from.
     * @param x    the x values of the path will be updated to this array.
     * @param y    the y values of the path will be updated to this array.
     */
    private static void calculateXYValues(Path path, float[] x, float[] y) {
        // With forceClosed false the path is measured as drawn, with no closing segment added.
        // PathMeasure starts on the first contour only, so later contours are not sampled.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float[] points = new float[2];
        for (int i = 0; i < NUM_POINTS; ++i) {
            // The distance is i/(NUM_POINTS-1) of the length, so i=0 is the start and i=200 is the
            // end. A zero-length path gives every sample the same distance. The tangent is not
            // needed, so it is passed as null.
            pathMeasure.getPosTan((i * pathLength) / (NUM_POINTS - 1), points, null);
            x[i] = points[0];
            y[i] = points[1];
        }
    }

    /**
     * Calculates the x and y values from a Path object to use with an Animator.
     *
     * @param path the Path to calculate x and y values from.
     * @param x    the x values of the path will be updated to this array.
     * @param y    the y values of the path will be updated to this array.
     */
    private static void calculateXYValues(Path path, int[] x, int[] y) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float[] points = new float[2];
        for (int i = 0; i < NUM_POINTS; ++i) {
            pathMeasure.getPosTan((i * pathLength) / (NUM_POINTS - 1), points, null);
            // Rounded rather than truncated, so 2.6 becomes 3 and -2.6 becomes -3.
            x[i] = Math.round(points[0]);
            y[i] = Math.round(points[1]);
        }
    }

}
