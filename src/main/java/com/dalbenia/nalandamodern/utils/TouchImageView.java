/*
 * Shows a drawable fitted and centred in the view, then lets the user pinch to zoom between the
 * fitted size and four times that, and drag with one finger to pan. fitImage rebuilds baseMatrix
 * with setRectToRect, copies it into imageMatrix and resets zoom whenever the drawable or the view
 * size changes. The scale listener and onTouchEvent then post scales and translations onto
 * imageMatrix. After each of those steps, applyMatrix maps the drawable's bounds through the
 * matrix and uses correction to shift the image back so it never leaves a gap while larger than
 * the view and stays centred while smaller.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch-to-zoom (1x to 4x) and drag-to-pan; the image starts fitted to the view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * imageMatrix is the live transform handed to the view; every gesture edits it in place, and
     * fitImage overwrites it with baseMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, so 1 means exactly fitted; it is kept between 1 and
     * MAX_SCALE.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is needed for setImageMatrix to take effect; any other type would
        // ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the would-be zoom, then turns it back into the step actually allowed. For
                // example, at zoom 3.5 with a detector factor of 1.5, 5.25 clamps to 4, so the
                // applied factor becomes 4 / 3.5 ≈ 1.143.
                float newZoom = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the gesture focus keeps the point between the fingers fixed on
                // screen.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no scale in progress. The last position is still
                // updated in every case, so the next pan starts from the current finger and
                // doesn't jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A finger other than the lifting one becomes the pan anchor: index 1 if index 0
                // lifts, otherwise index 0. This keeps the next move from measuring against a
                // finger that is gone.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Always consuming the event keeps later events of the gesture coming to this view.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // imageMatrix can be null here because ImageView's constructor may set a drawable before
        // this class's field initialisers run. A zero size means layout hasn't happened yet, and
        // onSizeChanged calls this method again once it has.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio and fits the whole image, centred. For example, a
        // 2000×1000 drawable in a 1000×1000 view scales by 0.5 to 1000×500 and is offset 250 down.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageMatrix.set(baseMatrix);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    /** Keeps the image covering the view where it is larger than the view, and centred where it is smaller. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's own rectangle, mapped through the current matrix, gives where it sits on
        // screen now.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        float dx = correction(bounds.left, bounds.right, getWidth());
        float dy = correction(bounds.top, bounds.bottom, getHeight());
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the shift along one axis. Example with a view size of 1000: an image spanning
     * 100..700 (size 600) gets (1000−600)/2−100 = 100 and moves to 200..800, centred. A span of
     * 200..2000 gets −200 so the left edge meets 0. A span of −1500..800 gets 200 so the right
     * edge meets 1000. A span of −300..1500 covers the view and gets 0.
     */
    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
