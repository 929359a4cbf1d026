package anim;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public final class PathCurveInterpolator implements Interpolator {
    public final float[] xValues;
    public final float[] yValues;

    /**
     * Samples the path at fixed length steps; x must be non-decreasing along the path for the
     * binary search to find the right segment.
     */
    public PathCurveInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // Length 1.0 gives about 500 intervals, and the +1 adds a sample so the end point is
        // included.
        int length2 = (int) (length / 0.002f) + 1;
        this.xValues = new float[length2];
        this.yValues = new float[length2];
        float[] fArr = new float[2];
        int i = 0;
        while (i < length2) {
            // Distance i*length/(n-1) puts the first sample at the start and the last exactly at
            // the end of the path.
            pathMeasure.getPosTan((i * length) / (length2 - 1), fArr, null);
            this.xValues[i] = fArr[0];
            this.yValues[i] = fArr[1];
            i++;
        }
    }

    @Override // android.view.animation.Interpolator
    public final float getInterpolation(float f) {
        if (f <= 0.0f) {
            return 0.0f;
        }
        if (f >= 1.0f) {
            return 1.0f;
        }
        float[] fArr = this.xValues;
        int length = fArr.length - 1;
        int i = 0;
        // Binary search for the sampled segment that contains f
        while (length - i > 1) {
            int i2 = (i + length) / 2;
            if (f < fArr[i2]) {
                length = i2;
            } else {
                i = i2;
            }
        }
        float f2 = this.xValues[length];
        float f3 = this.xValues[i];
        float f4 = f2 - f3;
        // Equal x samples would divide by zero, so the lower sample's y is returned.
        if (f4 == 0.0f) {
            return this.yValues[i];
        }
        // Fraction between the two samples; f=0.25 between x 0.2 and 0.3 gives 0.5, halfway
        // between their y values.
        float f5 = (f - f3) / f4;
        float[] fArr2 = this.yValues;
        float f6 = fArr2[i];
        return f6 + (f5 * (fArr2[length] - f6));
    }
}
