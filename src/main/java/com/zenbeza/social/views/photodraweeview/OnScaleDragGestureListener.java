package com.zenbeza.social.views.photodraweeview;

/**
 * Receives pinch scale around a focal point, drag offsets and fling velocity. onScaleEnd marks the
 * point where a pinch finishes.
 */
public interface OnScaleDragGestureListener {

    /**
     * Callback for when the scale is changed
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX      focal point X position
     * @param focusY      focal point Y position
     */
    public void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Callback for when scale action ended
     */
    public void onScaleEnd();

    /**
     * Callback for when the user drags
     *
     * @param dx how much the user dragged X
     * @param dy how much the user dragged Y
     */
    public void onDrag(float dx, float dy);

    /**
     * Callback for when the user fling (drag with velocity)
     *
     * @param startX start position X
     * @param startY start position Y
     * @param velocityX amount of velocity on the X axis
     * @param velocityY amount of velocity on the Y axis
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY);

}
