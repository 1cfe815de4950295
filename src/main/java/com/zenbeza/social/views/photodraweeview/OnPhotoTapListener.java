package com.zenbeza.social.views.photodraweeview;

import android.view.View;

/**
 * Reports taps that land on the displayed photo.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view used to tap taps on
     * @param x    where the user tapped, horizontally
     * @param y    where the user tapped, vertically
     */
    void onPhotoTap(View view, float x, float y);

}
