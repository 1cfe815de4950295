/*
 * Callback for a dismissal; the handler receives one untyped Object argument.
 */
package com.zenbeza.social.views.pickerview.listener;

public interface OnDismissListener {

    public void onDismiss(Object object);
}
