/*
 * Turns an android Path into an easing curve. The constructor samples points evenly along the
 * path's length into parallel x and y arrays. getInterpolation treats x as the input and returns
 * y, using a binary search and a straight line between the two neighbouring samples. The search
 * relies on xValues rising along the path. Inputs at or beyond 0 and 1 return 0 and 1 directly and
 * never read the samples.
 */
package anim;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public final class PathCurveInterpolator implements Interpolator {
    public final float[] xValues;
    public final float[] yValues;

    public PathCurveInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // One sample for every 0.002 of path length, plus one for the end: a length of 1.0 gives
        // 501 samples, spaced 0.002 apart.
        int sampleCount = (int) (length / 0.002f) + 1;
        this.xValues = new float[sampleCount];
        this.yValues = new float[sampleCount];
        float[] point = new float[2];
        int i = 0;
        while (i < sampleCount) {
            // The distance i*length/(n-1) puts sample 0 at the path start and the last sample
            // exactly at its end. The tangent is not needed, so null is passed for it.
            pathMeasure.getPosTan((i * length) / (sampleCount - 1), point, null);
            this.xValues[i] = point[0];
            this.yValues[i] = point[1];
            i++;
        }
    }

    @Override // android.view.animation.Interpolator
    public final float getInterpolation(float input) {
        if (input <= 0.0f) {
            return 0.0f;
        }
        if (input >= 1.0f) {
            return 1.0f;
        }
        float[] xs = this.xValues;
        int high = xs.length - 1;
        int low = 0;
        // Binary search for the sampled segment that contains input
        while (high - low > 1) {
            // Each pass halves the range between low and high by comparing input with xs[mid], and
            // stops once the two indices are adjacent.
            int mid = (low + high) / 2;
            if (input < xs[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        float highX = this.xValues[high];
        float lowX = this.xValues[low];
        float xRange = highX - lowX;
        // Two samples with the same x, as on a vertical stretch of path, would make the fraction
        // divide by zero, so the low sample's y is returned instead.
        if (xRange == 0.0f) {
            return this.yValues[low];
        }
        // Fraction between the two samples; input=0.25 between x 0.2 and 0.3 gives 0.5, halfway
        // between their y values.
        float fraction = (input - lowX) / xRange;
        float[] ys = this.yValues;
        float lowY = ys[low];
        return lowY + (fraction * (ys[high] - lowY));
    }
}
