/*
 * Holds in one object everything the red leaves home loads: the spot result, the banner, live
 * pictures with their title and id, cities under string keys, two picture paths and a failure
 * flag. It has no logic beyond plain getters and setters. Each field stays null, false or 0 until
 * it is set.
 */
package com.dradenix.redleaves.data;

import com.dradenix.http.redleaves.entity.LeafResult;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;

import java.util.LinkedHashMap;
import java.util.List;

/** Everything the red leaves home shows: spots, banner, live pictures, cities by province. */
public class LeafData {
    private LeafResult leafData;
    /**
     * Kept apart from the data fields, so setting it clears none of them.
     */
    private boolean failure;
    private BannerData bannerData;
    private List<WaterFallPicture> liveViewData;
    private String liveViewTitle;
    private long liveViewID;
    /**
     * A LinkedHashMap keeps keys in insertion order, so iterating returns the groups in the order
     * they were put.
     */
    private LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityData;
    private String sharePicPath;
    private String subPicPath;

    public LeafResult getLeafData() {
        return leafData;
    }

    public void setLeafData(LeafResult leafData) {
        this.leafData = leafData;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public BannerData getBannerData() {
        return bannerData;
    }

    public void setBannerData(BannerData bannerData) {
        this.bannerData = bannerData;
    }

    public List<WaterFallPicture> getLiveViewData() {
        return liveViewData;
    }

    public void setLiveViewData(List<WaterFallPicture> liveViewData) {
        this.liveViewData = liveViewData;
    }

    public String getLiveViewTitle() {
        return liveViewTitle;
    }

    public void setLiveViewTitle(String liveViewTitle) {
        this.liveViewTitle = liveViewTitle;
    }

    public long getLiveViewID() {
        return liveViewID;
    }

    public void setLiveViewID(long liveViewID) {
        this.liveViewID = liveViewID;
    }

    public LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> getCityData() {
        return cityData;
    }

    public void setCityData(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityData) {
        this.cityData = cityData;
    }

    public String getSharePicPath() {
        return sharePicPath;
    }

    public void setSharePicPath(String sharePicPath) {
        this.sharePicPath = sharePicPath;
    }

    public String getSubPicPath() {
        return subPicPath;
    }

    public void setSubPicPath(String subPicPath) {
        this.subPicPath = subPicPath;
    }
}
