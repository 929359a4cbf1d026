// Stand-in for the image-cropper library (com.theartofdev.edmodo:android-image-cropper), which no
// registry here serves: the image with a crop window over it. Dragging inside the window moves it,
// dragging near an edge or corner resizes it; getCropRect gives the window in bitmap pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private final RectF window = new RectF();
    private final Paint dim = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private CropImageOptions options = new CropImageOptions();
    private Bitmap bitmap;
    private int dragged;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        dim.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap, CropImageOptions options) {
        this.bitmap = bitmap;
        this.options = options;
        window.setEmpty();
        setImageBitmap(bitmap);
    }

    /** The crop window in the bitmap's pixels. */
    public Rect getCropRect() {
        Matrix toDrawable = new Matrix();
        getImageMatrix().invert(toDrawable);
        RectF r = new RectF(window);
        toDrawable.mapRect(r);
        float scale = bitmap.getWidth() / (float) getDrawable().getIntrinsicWidth();
        return new Rect(Math.max(0, Math.round(r.left * scale)), Math.max(0, Math.round(r.top * scale)),
                Math.min(bitmap.getWidth(), Math.round(r.right * scale)), Math.min(bitmap.getHeight(), Math.round(r.bottom * scale)));
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() != null && (changed || window.isEmpty())) {
            RectF image = imageBounds();
            window.set(image);
            window.inset(image.width() * options.initialCropWindowPaddingRatio, image.height() * options.initialCropWindowPaddingRatio);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), window.top, dim);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dim);
        canvas.drawRect(window, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = 0;
                boolean inRows = y > window.top - touchRadius && y < window.bottom + touchRadius;
                boolean inColumns = x > window.left - touchRadius && x < window.right + touchRadius;
                if (inRows && Math.abs(x - window.left) < touchRadius) dragged |= LEFT;
                else if (inRows && Math.abs(x - window.right) < touchRadius) dragged |= RIGHT;
                if (inColumns && Math.abs(y - window.top) < touchRadius) dragged |= TOP;
                else if (inColumns && Math.abs(y - window.bottom) < touchRadius) dragged |= BOTTOM;
                if (dragged == 0 && window.contains(x, y)) dragged = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragged = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the window, or the dragged edges, by (dx, dy), inside the image and no smaller than the minimum. */
    private void drag(float dx, float dy) {
        RectF image = imageBounds();
        if (dragged == MOVE) {
            window.offset(Math.max(image.left - window.left, Math.min(image.right - window.right, dx)),
                    Math.max(image.top - window.top, Math.min(image.bottom - window.bottom, dy)));
            return;
        }
        float min = Math.min(options.minCropWindowSize * getResources().getDisplayMetrics().density,
                Math.min(image.width(), image.height()));
        if ((dragged & LEFT) != 0) window.left = Math.max(image.left, Math.min(window.right - min, window.left + dx));
        if ((dragged & RIGHT) != 0) window.right = Math.min(image.right, Math.max(window.left + min, window.right + dx));
        if ((dragged & TOP) != 0) window.top = Math.max(image.top, Math.min(window.bottom - min, window.top + dy));
        if ((dragged & BOTTOM) != 0) window.bottom = Math.min(image.bottom, Math.max(window.top + min, window.bottom + dy));
    }

    /** What a crop gave: the cropped image's Uri, or why it failed. */
    public static class CropResult {
        /** The cropped image (getUri). */
        public final Uri j;
        /** Why cropping failed (getError). */
        public final Exception k;

        CropResult(Uri uri, Exception error) {
            j = uri;
            k = error;
        }

        public Uri getUri() {
            return j;
        }

        public Exception getError() {
            return k;
        }
    }
}
