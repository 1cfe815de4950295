package com.zenbeza.social.views.pickerview.adapter;

/**
 * Wheel adapter interface.
 *
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);

    /**
     * Returns the position of the given item, the reverse of getItem.
     */
    int indexOf(T t);

}
