package com.zenbeza.social.views.photodraweeview;

import android.view.View;

/**
 * Reports any tap on the view, in view coordinates measured from its top-left corner.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive a notification when the user taps on the photo view.
     *
     * @param view the View the user tapped
     * @param x    where the user tapped from the left of the View
     * @param y    where the user tapped from the top of the View
     */
    void onViewTap(View view, float x, float y);

}
