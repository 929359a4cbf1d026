package app.handlers;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class BoldTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;
    /**
     * Static, so every instance draws with the colour given to the most recent constructor.
     */
    public static int color;

    public BoldTypefaceSpan(Typeface typeface, int color) {
        super("");
        this.typeface = typeface;
        BoldTypefaceSpan.color = color;
    }

    @Override
    public void updateDrawState(TextPaint drawTp) {
        applyTypeface(drawTp, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static void applyTypeface(Paint tp, Typeface typeface) {
        Typeface oldTf = tp.getTypeface();
        int styleOld = (oldTf == null) ? 0 : oldTf.getStyle();
        // These are the style bits the old typeface had and the new one lacks. Old BOLD over new
        // NORMAL leaves BOLD, so bold is faked.
        int fake = styleOld & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            tp.setFakeBoldText(true);
        }
        tp.setColor(color);
        tp.setTypeface(typeface);
    }
}
