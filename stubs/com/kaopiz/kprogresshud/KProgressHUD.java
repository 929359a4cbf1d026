// Stand-in for the progress HUD library (com.kaopiz:kprogresshud), which no registry here serves.
// Only what the app calls: a spinning wheel on a rounded window, shown over the screen while a
// request runs. The one-letter members are the names the app calls them by.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class KProgressHUD {
    /** The window colour (setWindowColor). */
    public int b = 0xB0000000;
    /** The animation speed: the wheel turns e times a second (setAnimationSpeed). */
    public int e = 1;
    private final Context context;
    private Dialog dialog;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    /** setStyle(SPIN_INDETERMINATE): the spinning wheel is the only style this HUD draws. */
    public KProgressHUD c() {
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            float dp = context.getResources().getDisplayMetrics().density;
            GradientDrawable window = new GradientDrawable();
            window.setColor(b);
            window.setCornerRadius(10 * dp);
            FrameLayout frame = new FrameLayout(context);
            frame.setBackground(window);
            int pad = (int) (20 * dp);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(new SpinView(context, e), new FrameLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(frame);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** isShowing(). */
    public boolean b() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (b()) {
            dialog.dismiss();
        }
    }

    /** Twelve spokes, the leading one brightest, stepping one spoke every 1/(12*speed) s. */
    private static final class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final long frameTime;
        private int step;

        SpinView(Context context, int speed) {
            super(context);
            frameTime = 1000 / 12 / Math.max(speed, 1);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float c = getWidth() / 2f;
            paint.setStrokeWidth(c / 6);
            for (int i = 0; i < 12; i++) {
                paint.setAlpha(255 * (i + 1) / 12);
                canvas.save();
                canvas.rotate((step + i) * 30, c, c);
                canvas.drawLine(c, c * 0.2f, c, c * 0.55f, paint);
                canvas.restore();
            }
            step = (step + 1) % 12;
            postInvalidateDelayed(frameTime);
        }
    }
}
