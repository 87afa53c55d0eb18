/*
 * Exposes two public LiveData fields for hot and searched city text, and two methods that each
 * return an empty string.
 */
package com.garvenia.area.repositories;

import androidx.lifecycle.MutableLiveData;

public class AddCityRepositories {
    public MutableLiveData<String> liveDataHotcities;
    public MutableLiveData<String> liveDataSearchCities;

    public String getNetworkAreas() {
        return "";
    }


    public String getHotCityList() {
        return "";
    }
}
