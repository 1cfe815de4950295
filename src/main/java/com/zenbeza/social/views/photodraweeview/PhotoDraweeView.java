/*
 * Zooms and pans a Drawee image by keeping one Matrix, which onDraw concatenates onto the canvas
 * before the normal drawing. A ScaleGestureDetector handles pinches, and a GestureDetector handles
 * drags, double taps, taps and long presses. Each change ends in fixBounds, which snaps back to
 * identity at 1x or below and otherwise shifts the content so the scaled view leaves no gap.
 * onTouchEvent consumes every event and decides on ACTION_DOWN whether the parent may intercept;
 * onScroll hands the drag back once it stops moving horizontally.
 */
package com.zenbeza.social.views.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view whose picture can be zoomed (pinch or double tap, 1x to 3x) and moved while
 * zoomed. A zoomed picture keeps the drag until it reaches its edge; then the pager behind it
 * may turn the page. update() resets the zoom for a newly loaded picture.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped, and the matrix is scaled by the ratio to it: at
                // scale 2.5 a factor of 1.5 asks for 3.75, clamped to 3, so the matrix is scaled
                // by 1.2 around the pinch focus.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                // currentBounds reuses one RectF, so the left edge is copied before the move to
                // compare it afterwards.
                float before = currentBounds().left;
                matrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                invalidate();
                // At the picture's edge the drag goes back to the parent (e.g. a ViewPager).
                if (before == currentBounds().left) {
                    allowParentIntercept(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2x a double tap zooms to 2x at the tapped point; at 2x or more it goes to
                // 1x, which fixBounds turns into a full reset.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                matrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                fixBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent consumes every event, so taps reach click listeners only through
                // this call.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * Called when a new picture of this size has loaded: it is shown whole again (the drawee
     * hierarchy fits it into the view).
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        // Scaling is always uniform here, so the x scale entry stands for the whole zoom.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF currentBounds() {
        bounds.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Keeps the zoomed picture covering the view: no gap at any side.
     */
    private void fixBounds() {
        // At 1x or below any pan is dropped as well, so an unzoomed picture always sits in its
        // home place.
        if (getScale() <= MIN_SCALE) {
            matrix.reset();
            return;
        }
        RectF rect = currentBounds();
        float dx = 0;
        float dy = 0;
        // Example: at 2x in a 1000px-wide view, a left edge at +50 gives dx = -50, and a right
        // edge at 950 gives dx = +50.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // When not zoomed, the parent may take the gesture at once, e.g. to page; when zoomed,
            // it is blocked until onScroll reaches an edge.
            allowParentIntercept(getScale() <= MIN_SCALE);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
