/*
 * Pinch gestures go to a ScaleGestureDetector whose callback calls zoom. zoom clamps the running
 * scale to 1..4 and applies only the ratio to the image matrix, around the pinch focus.
 * Single-finger moves translate the same matrix. Matrix mode starts from the matrix the
 * fit-centred view was using, so zooming begins from what is on screen. Reaching 1 switches back
 * to FIT_CENTER and discards any pan.
 */
package com.lorrovio.dicontract;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to scale the image between one and four times its fitted
 * size, drag to move it while zoomed; back at one time it is fitted again.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoom(float factor, float focusX, float focusY) {
        // For example, scale 3 with factor 2 clamps to 4, and factor 0.2 from 3 clamps to 1.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (next == 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Copied only on the first zoom out of fitted mode; later steps build on the matrix
            // kept here.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Posting the ratio next/scale, such as 1.5 when going from 2 to 3, keeps the matrix
        // holding the total scale.
        matrix.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While zoomed the drags move the image, not a pager holding it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Skipped while a pinch is in progress, so pinches only scale and do not also pan.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returns true for every event, so the view keeps receiving the whole gesture.
        return true;
    }
}
