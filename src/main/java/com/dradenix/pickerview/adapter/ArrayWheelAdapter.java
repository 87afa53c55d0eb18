/*
 * Serves a wheel the leading items of a list, with null items and out-of-range indexes shown as
 * empty text.
 */
package com.dradenix.pickerview.adapter;

import java.util.List;

/**
 * A wheel over a list: shows the first length items (all by default) by their text form.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> mItems;
    private final int mLength;

    public ArrayWheelAdapter(List<T> items) {
        this(items, items == null ? 0 : items.size());
    }

    public ArrayWheelAdapter(List<T> items, int length) {
        mItems = items;
        // Example: 5 items with length 3 gives 3 rows; length 10 gives 5. A null list gives 0.
        mLength = items == null ? 0 : Math.min(length, items.size());
    }

    @Override
    public int getItemsCount() {
        return mLength;
    }

    @Override
    public T getItem(int index) {
        // Outside 0 to mLength - 1 this returns null, which getPickContentText shows as "".
        return index >= 0 && index < mLength ? mItems.get(index) : null;
    }

    @Override
    public int indexOf(Object o) {
        // Searches the whole list, past the first mLength items too.
        return mItems == null ? -1 : mItems.indexOf(o);
    }

    @Override
    public String getPickContentText(int index) {
        T item = getItem(index);
        return item == null ? "" : String.valueOf(item);
    }
}
