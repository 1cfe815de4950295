package com.zenbeza.social.views.pickerview.utils;

import android.view.Gravity;

import com.zenbeza.social.R;

public class PickerViewAnimateUtil {

    /**
     * Android resource ids are positive, so -1 never matches an animation resource.
     */
    private static final int INVALID = -1;

    /**
     * Returns the default animation resource for the gravity, or INVALID if there is none.
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only BOTTOM has animations; every other gravity returns INVALID.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
