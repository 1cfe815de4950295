package com.zenbeza.social.views.pickerview.adapter;

import java.util.ArrayList;

/**
 * Wheel adapter over a list; the wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * An index outside the list gives null.
     */
    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T t) {
        return items.indexOf(t);
    }
}
