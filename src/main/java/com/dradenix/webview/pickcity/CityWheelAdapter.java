/*
 * Lets a picker wheel show a list of cities by name. A null list acts as empty, and an index out
 * of range gives null and blank text instead of throwing.
 */
package com.dradenix.webview.pickcity;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.pickerview.adapter.WheelAdapter;

import java.util.List;

/** Provinces or cities on a picker wheel, shown by their names. */
public class CityWheelAdapter implements WheelAdapter<LocalCityDBHelper.CityInfo> {

    private final List<LocalCityDBHelper.CityInfo> cities;

    public CityWheelAdapter(List<LocalCityDBHelper.CityInfo> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public LocalCityDBHelper.CityInfo getItem(int index) {
        // The bounds check uses getItemsCount, so index -1 or a null list returns null.
        return index >= 0 && index < getItemsCount() ? cities.get(index) : null;
    }

    @Override
    public int indexOf(Object o) {
        // Matching uses CityInfo.equals; gives -1 when the item is absent or there is no list.
        return cities == null ? -1 : cities.indexOf(o);
    }

    @Override
    public String getPickContentText(int index) {
        LocalCityDBHelper.CityInfo city = getItem(index);
        // A missing city or a null name is shown as empty text.
        return city == null || city.cityName == null ? "" : city.cityName;
    }
}
