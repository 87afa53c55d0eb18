/*
 * Exposes a Boolean LiveData backed by a MutableLiveData; nothing in this class sets a value on
 * it.
 */
package com.dradenix.weathersence.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TextureViewFactoryViewModel extends ViewModel {
    private LiveData<Boolean> loadLiveData;

    public TextureViewFactoryViewModel() {
        loadLiveData = new MutableLiveData<>();
    }


    public LiveData<Boolean> getLoadViewModel() {
        return loadLiveData;
    }

}
