/*
 * Maps animation progress through a table of evenly spaced sample values, interpolating linearly
 * between neighbouring samples. Inputs at or beyond either end clamp to 0 or 1.
 */
package view.animation;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float step;
    public final float[] values;

    public PiecewiseInterpolator(float[] fArray) {
        this.values = fArray;
        // The table needs at least two values. step is the input width of one segment, for example
        // 0.25 for five values.
        this.step = 1.0F / (fArray.length - 1);
    }

    @Override
    public final float getInterpolation(float f) {
        if (f >= 1.0F) {
            return 1.0F;
        }
        if (f <= 0.0F) {
            return 0.0F;
        }
        // Pick the segment of evenly spaced samples that contains f and interpolate inside it
        float[] fArray = this.values;
        // min keeps the index on the last segment even if the product reaches length - 1. For
        // example, five values and f = 0.6 give index 2, and the position inside that segment is
        // (0.6 - 0.5) / 0.25 = 0.4.
        int index = Math.min((int) ((fArray.length - 1) * f), fArray.length - 2);
        float step = this.step;
        float start = fArray[index];
        return aavax.xml.stream.ScreenText.interpolate(fArray[index + 1], start, (f - index * step) / step, start);
    }
}
