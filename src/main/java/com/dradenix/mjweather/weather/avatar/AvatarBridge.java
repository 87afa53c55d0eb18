/*
 * Holds one avatar model per area, keyed by the area's cache key. Each change is published two
 * ways: through a per-area LiveData that posts an AvatarDataHolder, and through Observable
 * notification when the area is the current one. put is the single write path, and both update and
 * clear go through it. get only reads the stored model.
 */
package com.dradenix.mjweather.weather.avatar;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;

import java.util.List;
import java.util.Observable;

public class AvatarBridge extends Observable {
    /**
     * Created eagerly; every caller shares this one instance and its maps.
     */
    private static AvatarBridge instance = new AvatarBridge();
    private SparseArray<MutableLiveData<AvatarDataHolder>> liveDataMap = new SparseArray<>();
    private SparseArray<AvatarModel> modelMap = new SparseArray<>();

    public static AvatarBridge getInstance() {
        return instance;
    }

    /**
     * Created on first request and reused, in the same way put creates it, so observers registered
     * before any put still receive later values.
     */
    LiveData<AvatarDataHolder> getOrCreateLiveData(AreaInfo cityId) {
        MutableLiveData<AvatarDataHolder> liveData = liveDataMap.get(cityId.getCacheKey());
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            liveDataMap.put(cityId.getCacheKey(), liveData);
        }
        return liveData;
    }

    public void clear() {
        // Models are dropped first. Then each known area is put with null, so its LiveData and,
        // for the current area, the observers see the removal. Areas no longer known to the
        // manager keep their LiveData but lose their model.
        modelMap.clear();
        List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
        if (allAreas == null) {
            return;
        }
        for (AreaInfo areaInfo : allAreas) {
            put(areaInfo, null);
        }
    }

    @Nullable
    public AvatarModel get(@Nullable AreaInfo cityId) {
        if (cityId != null) {
            return modelMap.get(cityId.getCacheKey());
        }
        return null;
    }

    public void put(@Nullable AreaInfo cityId, AvatarModel avatarModel) {
        // With the avatar switch off, every put stores and publishes null instead of the given
        // model.
        if (!new DefaultPrefer().getAvatarSwitch()) {
            avatarModel = null;
        }
        if (cityId != null) {
            MutableLiveData<AvatarDataHolder> liveData = liveDataMap.get(cityId.getCacheKey());
            if (liveData == null) {
                liveData = new MutableLiveData<>();
                liveDataMap.put(cityId.getCacheKey(), liveData);
            }
            // postValue delivers on the main thread later. If several posts arrive before
            // delivery, only the last one is delivered.
            liveData.postValue(new AvatarDataHolder(cityId, avatarModel));

            modelMap.put(cityId.getCacheKey(), avatarModel);
            if (cityId.equals(MJAreaManager.getCurrentArea())) {
                // setChanged is required here, otherwise notifyObservers does nothing.
                setChanged();
                notifyObservers(avatarModel);
            }

        }
    }

    /**
     * Updates only an area that already has a model. The model object itself is changed and put
     * back, so the stored and published model is that same instance unless the avatar switch is
     * off.
     */
    public void update(@Nullable AreaInfo cityId, ImageView imageView, int animationOffset) {
        AvatarModel avatarModel = null;
        if (cityId != null) {
            avatarModel = modelMap.get(cityId.getCacheKey());
        }
        if (avatarModel == null) {
            return;
        }
        avatarModel.position = animationOffset;
        avatarModel.view = imageView;
        put(cityId, avatarModel);
    }

    static class AvatarDataHolder {
        /**
         * cityId is accepted but not stored.
         */
        public AvatarDataHolder(AreaInfo cityId, @Nullable AvatarModel avatarModel) {
            this.model = avatarModel;
        }

        @Nullable
        public AvatarModel model;

    }

    public static class AvatarModel {
        AvatarModel(Drawable drawable, AdRect adRect) {
            this.mDrawable = drawable;
            this.mAdRect = adRect;
        }

        public Drawable mDrawable;
        View view;
        public AdRect mAdRect;
        int position;

        @Override
        public String toString() {
            return "AvatarModel{" +
                    "mDrawable=" + mDrawable +
                    ", mAdRect=" + mAdRect +
                    '}';
        }
    }
}
