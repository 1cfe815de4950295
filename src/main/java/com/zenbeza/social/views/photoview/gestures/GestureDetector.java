/*
 * Detector contract: takes touch events, reports scaling or dragging state, and notifies a gesture
 * listener.
 */
package com.zenbeza.social.views.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
