package com.zenbeza.social.views.pickerview.adapter;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue, both included: index 0 is
 * minValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * An index outside the range gives null.
     */
    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return null;
    }

    @Override
    public int indexOf(Integer value) {
        return value - minValue;
    }
}
