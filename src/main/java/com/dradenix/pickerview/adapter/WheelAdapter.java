package com.dradenix.pickerview.adapter;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(Object o);

    /** The text the wheel shows for the item. */
    String getPickContentText(int index);
}
