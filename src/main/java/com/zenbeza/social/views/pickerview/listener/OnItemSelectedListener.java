package com.zenbeza.social.views.pickerview.listener;

/**
 * Wheel change listener interface.
 *
 */
public interface OnItemSelectedListener {

    /**
     * Callback method to be invoked when current wheel changed.
     */
    void onItemSelected(int index);
}
