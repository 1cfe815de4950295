/*
 * Empty abstract base for list adapters; subclasses must implement every BaseAdapter method
 * themselves.
 */
package com.zenbeza.social.main.chat.adapter.base;

import android.widget.BaseAdapter;

public abstract class BaseNotiAdapter extends BaseAdapter {

}
