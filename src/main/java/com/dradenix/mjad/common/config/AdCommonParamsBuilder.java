/*
 * A fluent holder of a multi-ad slot's request settings: each setter stores one value and returns
 * this same builder so calls chain, and each getter hands the stored value back as it is.
 */
package com.dradenix.mjad.common.config;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerWithIndex;

import java.util.List;

/**
 * What a multi-ad slot asks for and how its views answer: the position, the city and feed (-1 for
 * none), ads already at hand, whether a second request is held back while one runs, and the
 * listeners of the views.
 */
public class AdCommonParamsBuilder {
    private AdCommonInterface.AdPosition adPosition;
    /**
     * Both ids start at -1, so a builder that never calls setCityId or setFeedId reports -1 for
     * each.
     */
    private int cityId = -1;
    private int feedId = -1;
    /**
     * Defaults to false, so repeat requests are not held back unless setIsLimitRepeatRequest(true)
     * is called.
     */
    private boolean limitRepeatRequest;
    /**
     * The caller's list reference is stored as given, so later changes to that list show through
     * getAdCommonLocalInfo; null until set.
     */
    private List<AdCommon> adCommonLocalInfo;
    /**
     * This listener and the visible listener below stay null until their setters are called, and
     * callers must allow for that.
     */
    private AdViewCloseListener multiCloseListener;
    private AbsMultiViewVisibleListenerWithIndex visibleListener;

    public AdCommonParamsBuilder setAdPosition(AdCommonInterface.AdPosition adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    public AdCommonInterface.AdPosition getAdPosition() {
        return adPosition;
    }

    public AdCommonParamsBuilder setCityId(int cityId) {
        this.cityId = cityId;
        return this;
    }

    public int getCityId() {
        return cityId;
    }

    public AdCommonParamsBuilder setFeedId(int feedId) {
        this.feedId = feedId;
        return this;
    }

    public int getFeedId() {
        return feedId;
    }

    public AdCommonParamsBuilder setIsLimitRepeatRequest(boolean limit) {
        this.limitRepeatRequest = limit;
        return this;
    }

    public boolean getIsLimitRepeatRequest() {
        return limitRepeatRequest;
    }

    public AdCommonParamsBuilder setAdCommonLocalInfo(List<AdCommon> ads) {
        this.adCommonLocalInfo = ads;
        return this;
    }

    public List<AdCommon> getAdCommonLocalInfo() {
        return adCommonLocalInfo;
    }

    public AdCommonParamsBuilder setMultiCloseListener(AdViewCloseListener listener) {
        this.multiCloseListener = listener;
        return this;
    }

    public AdViewCloseListener getMultiCloseListener() {
        return multiCloseListener;
    }

    public AdCommonParamsBuilder setAbsMultiViewVisibleListenerImpl(AbsMultiViewVisibleListenerWithIndex listener) {
        this.visibleListener = listener;
        return this;
    }

    public AbsMultiViewVisibleListenerWithIndex getAbsMultiViewVisibleListenerImpl() {
        return visibleListener;
    }
}
