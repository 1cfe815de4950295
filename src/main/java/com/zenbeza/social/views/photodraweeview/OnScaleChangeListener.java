/*
 * Callback reporting a scale factor together with its X and Y focus point.
 */
package com.zenbeza.social.views.photodraweeview;

public interface OnScaleChangeListener {

    public void onScaleChange(float scaleFactor, float focusX, float focusY);

}
