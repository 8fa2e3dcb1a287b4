/*
 * Keeps a zoom matrix that pinches scale about the fingers' focus point and one-finger drags
 * translate, then rebuilds the displayed image matrix from it after each change. onTouchEvent
 * passes every event to the ScaleGestureDetector first, and pans only when no pinch is running and
 * the zoom is above 1. showZoom clamps the zoom matrix's translation, composes a centre fit of the
 * drawable with it, and switches the view to MATRIX scaling.
 */
package com.zalrolor.fotobook;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An album page: the picture pinch-zooms between 1x and the value given to setMaxZoom, and can be
 * dragged while zoomed without leaving a gap at the view's edges.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Defaults to 1, so until setMaxZoom is called the clamp in onScale holds the picture at 1x
     * and pinches change nothing.
     */
    private float maxZoom = 1f;
    /**
     * Running product of the factors applied so far, kept in step with the scale inside
     * zoomMatrix; it stays within 1 to maxZoom while maxZoom is at least 1.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom, then turns it back into a relative factor: with zoom
                // 1.5, maxZoom 2 and a gesture factor of 1.6, the target 2.4 is cut to 2, which
                // gives 2 / 1.5 ≈ 1.333.
                float factor = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                showZoom();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            showZoom();
        }
        // Updated on every event, including DOWN and the events of a pinch, so the first drag step
        // after either pans from the latest finger position rather than from an old one.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * The picture is fitted to the view as FIT_CENTER does, then zoomed; the zoomed view area
     * always covers the whole view.
     */
    private void showZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Keeps the translation between width*(1-zoom) and 0: at zoom 2 on a 500-wide view that
        // range is -500 to 0, so the 1000-wide scaled area never leaves a gap at either edge.
        values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - zoom), Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - zoom), Math.min(0, values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);
        Matrix matrix = new Matrix();
        // The fit is rebuilt from the drawable's intrinsic size and the current view size, and
        // zoomMatrix is applied after it in view coordinates, so the clamp above is measured
        // against the view rather than the picture.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
