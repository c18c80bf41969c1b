/*
 * Drives the image through one Matrix: resetZoom scales it to fit, the gesture listeners
 * post-scale or post-translate it, and applyMatrix corrects each change and pushes it to the view.
 * Zoom is measured relative to fitScale, so 1 means fitted and MAX_ZOOM four times that. Touches
 * go to the scale detector first, and the tap and drag detector sees them only while no pinch is
 * in progress. The fit is redone whenever the drawable or the view size changes, which discards
 * any zoom and pan.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image and lets the user zoom it (pinch or double tap, up to 4 times)
 * and pan it when zoomed. A single tap is a click. atLeftEdge / atRightEdge tell whether the image
 * can pan no further that way, so a pager around it knows when to take the swipe.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Written by applyMatrix; both stay true while there is no image or size, or while the image
     * is no wider than the view.
     */
    public boolean atLeftEdge = true;
    public boolean atRightEdge = true;

    private Matrix matrix;
    /**
     * Scale that fits the whole image in the view; getZoom divides by it, so it is never left at
     * 0.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomedOut()) {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                } else {
                    resetZoom();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomedOut()) {
                    // A fitted image is centred again by applyMatrix on every pass, so a pan would
                    // be undone; the drag is left unused.
                    return false;
                }
                // distanceX and distanceY are old position minus new, so they are negated to move
                // the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** True when the image is shown at its fitted size, not zoomed in. */
    public boolean isZoomedOut() {
        // The 1% slack absorbs float error from repeated scaling, so a zoom clamped back to 1
        // counts as fitted.
        return getZoom() <= 1.01f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private float getZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the X scale; every scale applied here uses the same factor on both axes.
        return values[Matrix.MSCALE_X] / fitScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // The target is clamped to 1..MAX_ZOOM, then turned into a relative factor: at zoom 3 a
        // factor of 2 targets 6, clamps to 4, so f = 4/3 and the result is exactly 4.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float f = target / zoom;
        matrix.postScale(f, f, focusX, focusY);
        applyMatrix();
    }

    /** Fits the image into the view, centred. */
    private void resetZoom() {
        // Called from ImageView's constructor too, before this class has set up.
        if (matrix == null) {
            return;
        }
        matrix.reset();
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // With no drawable, no laid-out size or no positive intrinsic size there is nothing to
        // fit; a scale of 1 keeps getZoom finite.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            fitScale = 1f;
            applyMatrix();
            return;
        }
        // The smaller ratio fits the whole image: a 2000x1000 image in a 1000x1000 view gives
        // min(0.5, 1) = 0.5, drawn 1000x500, and applyMatrix then centres it vertically.
        fitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        matrix.postScale(fitScale, fitScale);
        applyMatrix();
    }

    /** Keeps the image over the view (centred where it is smaller) and updates the edge flags. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            // Each axis is corrected by offset; the rect is then mapped again because the
            // translation moved it.
            matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            // The 1px slack keeps rounding error from reporting an image at its edge as still
            // movable.
            atLeftEdge = rect.left >= -1f;
            atRightEdge = rect.right <= getWidth() + 1f;
        } else {
            atLeftEdge = true;
            atRightEdge = true;
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        // Shorter than the view, the image is centred: length 500 in size 1000 starting at 0 gives
        // (1000 - 500) / 2 - 0 = 250.
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        // Longer than the view, a gap at the start or end is closed so no empty band shows;
        // otherwise the position is left alone.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
