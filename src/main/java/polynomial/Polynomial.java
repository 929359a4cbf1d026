package polynomial;

import math.field.PowerTableField;

/** A polynomial over the field, by its coefficients from the highest degree down. */
public final class Polynomial {
    public final PowerTableField field;
    public final int[] coefficients;

    public Polynomial(PowerTableField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
