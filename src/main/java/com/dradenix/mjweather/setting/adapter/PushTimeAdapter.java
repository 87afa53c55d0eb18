/*
 * Supplies a wheel picker from a list of integers, showing each as its decimal string; a null list
 * behaves like an empty one.
 */
package com.dradenix.mjweather.setting.adapter;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class PushTimeAdapter implements WheelAdapter {

    private List<Integer> times;

    public PushTimeAdapter(List<Integer> times) {
        this.times = times;
    }

    @Override
    public int getItemsCount() {
        if (times == null) {
            return 0;
        }
        return times.size();
    }

    @Override
    public String getPickContentText(int index) {
        // Only the upper bound is checked, so a negative index makes get throw.
        if (times != null && index < times.size()) {
            return String.valueOf(times.get(index));
        }
        return "";
    }

    @Override
    public int indexOf(Object object) {
        int result = 0;
        if (times != null) {
            try {
                // Gives -1 for a value not in the list, and 0 when the list is null or the lookup
                // throws.
                result = times.indexOf(object);
            } catch (Exception e) {
                MJLogger.e("CityWheelAdapter", e);
            }
        }
        return result;
    }

    @Override
    public Integer getItem(int index) {
        if (times != null && times.size() > index) {
            return times.get(index);
        }
        return null;
    }
}
