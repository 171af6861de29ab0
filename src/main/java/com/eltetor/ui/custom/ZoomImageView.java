/*
 * Shows the picture through a matrix built from two parts: base, set by fit to centre, scale and
 * possibly rotate the drawable into the view, and zoom, built up by pinch and drag gestures; apply
 * multiplies them into shown and sets it on the view. fit runs whenever the drawable, size or
 * rotation changes, and it resets the zoom. Every touch goes to both a scale detector and a
 * gesture detector.
 */
package com.eltetor.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the big-picture viewer: the picture fits the view (turned a quarter when
 * {@link #setRotate(boolean)} asks for it), pinches zoom it between 1x and 4x, a drag moves a
 * zoomed picture, and a single tap tells the {@link onImageTouchedListener}.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * base maps the drawable to its fitted place; zoom acts after it, in view pixels.
     */
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    /**
     * Current zoom relative to the fitted size, kept between 1 and MAX_ZOOM by onScale.
     */
    private float zoomLevel = 1f;
    private boolean rotate;
    private onImageTouchedListener listener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super, since the override below also forces MATRIX; ImageView follows
        // setImageMatrix only in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The step is clamped so the level stays in range. Example: at 3.5 a gesture
                // factor of 1.5 would give 5.25, clamped to 4, so the step is 4 / 3.5 and the
                // level lands on 4; at 1x a pinch-in gives a step of 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoomLevel * d.getScaleFactor())) / zoomLevel;
                zoomLevel *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // Back at 1x, clearing zoom also drops any pan, so the picture returns to its
                // fitted place.
                if (zoomLevel == 1f) {
                    zoom.reset();
                }
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onImageTouched();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed in; at 1x they do nothing.
                if (zoomLevel > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    /** Whether the picture is shown turned by 90 degrees (photos taken sideways). */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
        fit();
    }

    public void setOnImageTouchedListener(onImageTouchedListener listener) {
        this.listener = listener;
    }

    /** Only the fit-and-zoom matrix is used; other scale types are ignored. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the move and up events coming to the detectors.
        return true;
    }

    /** Centres the picture at the largest size that fits, and forgets the zoom. */
    private void fit() {
        Drawable d = getDrawable();
        // Until both the picture and a size are known there is nothing to fit; setImageDrawable
        // and onSizeChanged call again later.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        base.reset();
        if (rotate) {
            // Turns about the picture's centre, then shifts the turned box to the origin. Example:
            // 400 x 300 turned about (200, 150) spans x 50..350 and y -50..350; shifting by (-50,
            // 50) gives 0..300 by 0..400.
            base.postRotate(90, dw / 2, dh / 2);
            base.postTranslate((dh - dw) / 2, (dw - dh) / 2);
            float t = dw;
            dw = dh;
            dh = t;
        }
        // Example: a 1080 x 1920 view and a 400 x 300 picture give scale min(2.7, 6.4) = 2.7, a
        // 1080 x 810 picture, and a top offset of (1920 - 810) / 2 = 555.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        base.postScale(scale, scale);
        base.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        zoom.reset();
        zoomLevel = 1f;
        apply();
    }

    private void apply() {
        shown.set(base);
        // zoom is post-concatenated so zoom and pan act on the fitted picture in view pixels.
        shown.postConcat(zoom);
        setImageMatrix(shown);
    }

    /** A single tap on the picture. */
    public interface onImageTouchedListener {
        void onImageTouched();
    }
}
