/*
 * Runs one feed-ad card in the weather page list, with all of the ad work done by a FeedAdView
 * placed in the card's container. A bind either takes a preloaded FeedAdView from a map keyed by
 * ad position and moves it into the container, or creates one and loads the ad for adPosition. A
 * bind that finds a view already present reloads it through update() instead. The load callbacks
 * all end in setViewVisibility, which shows or hides the card, records an impression, and tells
 * the page or the close listener. When loading fails with a network or show error, a locally held
 * ad for the same position is tried before the card is hidden.
 */
package com.dradenix.mjweather.weather.control;

import com.dradenix.mjweather.weather.IWeatherPageView;

import java.lang.ref.WeakReference;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.Map;

import moji.com.mjweather.R;

public class WeatherAdViewControl extends MJWhetherViewControl<WeatherAdCard> {
    /**
     * The ad shown in the container, null until the first bind. It is set only when null, so later
     * binds reload it through update() rather than replace it.
     */
    FeedAdView adView;
    public AdCommonInterface.AdPosition adPosition;
    private OnCloseAdListener closeListener;
    private FrameLayout adContainer;
    private View rootView;
    /**
     * Set only by the three-argument onBindViewData. While it is null, ad loads pass -1 as the
     * city id.
     */
    private AreaInfo areaInfo;
    /** The page the slot is on, told when the ad shows. */
    protected WeakReference<IWeatherPageView> weatherPageView;

    public WeatherAdViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_ad;
    }

    @Override
    protected void onCreatedView(View view) {
        rootView = view;
        adContainer =  view.findViewById(R.id.fl_ad_view);
        //处理广告的水平边距在dimen {_10dp}
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        // Uses the _10dp dimension for the left and right margins and 2.5dp for top and bottom.
        // The cast requires the container's parent in the layout to be a FrameLayout.
        params.setMargins((int) DeviceTool.getDeminVal(R.dimen._10dp), DeviceTool.dp2px(2.5F), (int) DeviceTool.getDeminVal(R.dimen._10dp), DeviceTool.dp2px(2.5F));
    }

    @Override
    public void onBindView(View view) {
    }

    /**
     * Forwards to the ad view, so it does nothing until an ad view is bound.
     */
    public void crystalAdControl(boolean isClick) {
        if (adView != null) {
            adView.crystalAdControl(isClick);
        }
    }

    public void gdtVideoControl(GDTVideoControlType type) {
        if (adView != null) {
            adView.gdtVideoControl(type);
        }
    }

    public void recordAdShow(boolean isShow) {
        if (adView != null) {
            // Only counts as a show when this card's adapter position lies in the visible range,
            // for example position 4 with first 2 and last 6. Position 8 in that range takes the
            // else branch and calls recordShow(false, true).
            if (getViewPosition() >= mAdapterFirPos && getViewPosition() <= mAdapterLastPos) {
                MJLogger.d("sea", "sea---WeatherAdViewControl---recordShow--"+adPosition+"---"+getViewPosition()+"--mAdapterFirPos:"+mAdapterFirPos+"--mAdapterLastPos:"+mAdapterLastPos);
                adView.recordShow(true, adView.getVisibility() == View.VISIBLE, isShow,true);
            } else {
                MJLogger.d("sea", "sea---WeatherAdViewControl---!recordShow--"+adPosition+"---"+getViewPosition()+"--mAdapterFirPos:"+mAdapterFirPos+"--mAdapterLastPos:"+mAdapterLastPos);
                adView.recordShow(false, true);
            }
        }
    }

    public void setWeatherPageView(IWeatherPageView page) {
        // A weak reference does not keep the page from being garbage-collected, so get() may later
        // return null and the notice is then skipped.
        weatherPageView = new WeakReference<>(page);
    }

    /** The slot's ad is on screen on the page. */
    protected void onAdShown(IWeatherPageView page) {
    }

    public void setOnAdCloseListener(OnCloseAdListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Does nothing until the root, the container and the ad view all exist.
     */
    public void setViewVisibility(MojiAdGoneType type, boolean isSuccess) {
        if (rootView == null || adContainer == null || adView == null) {
            return;
        }
        if (isSuccess) {
            rootView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            recordAdShow(true);
            // Reads the weak reference once, so the page cannot be cleared between the null check
            // and the call.
            IWeatherPageView page = weatherPageView == null ? null : weatherPageView.get();
            if (page != null) {
                onAdShown(page);
            }
        } else {
            // Without a gone type, the card is left as it is.
            if (type == null) {
                return;
            }
            // Only these two gone types hide the card. Any other non-null type leaves the
            // visibility unchanged. A click-close also reports this card's position to the close
            // listener before the impression is recorded as not shown.
            if (type.equals(MojiAdGoneType.GONE_WITH_NORMAL) || type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                adContainer.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                if (type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE) && closeListener != null) {
                    closeListener.onClose(getViewPosition());
                }
                recordAdShow(false);
            }
        }
    }

    @Override
    public void onBindViewData(WeatherAdCard card) {
        if (card == null)
            return;
        // With no position to load, or an ad view already present, the card reloads through
        // update(). That call does nothing when adView is still null.
        if (adPosition == null || adView != null) {
            MJLogger.d("zdxindex111", "WeatherAdViewControl update()11111 " + adPosition + "    mAdView==null?  " + (adView == null));
            update();
            return;
        }

        if (adView == null) {
            adView = new FeedAdView(getContext());
            // Clears the container first so the new ad view is its only child.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            MJLogger.d("zdxindex111", "WeatherAdViewControl update()0000 " + adPosition);
            // Loads by adPosition. The failure callback below falls back to the local ad only for
            // a network or show error.
            adView.loadPositionData(areaInfo != null ? areaInfo.cityId : -1, adPosition, new AbsCommonViewVisibleListenerImpl(adView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {
                    if (type != null && (type == MojiAdGoneType.GONE_WITH_NET_ERROR || type == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {

                        // Looks up a locally held ad for the current area and this position. A
                        // null result means there is nothing to fall back on, and the card goes
                        // down the normal hide path with the original gone type.
                        LocalAdHolder localAdHolder = new LocalAdHolder(areaInfo);
                        AdCommon adCommon = localAdHolder.getLocalAdHolder(adPosition);

                        if (adCommon != null) {
                            MJLogger.v("zdxcache", "  检查过可以展示打底广告 " + adPosition.name());
                            // Loads the local ad under its own session id. If it also fails, its
                            // gone type decides through setViewVisibility whether the card is
                            // hidden.
                            adView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  展示失败");
                                    setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  展示成功");
                                    setViewVisibility(null, true);
                                }
                            }, adCommon.sessionId);


                        } else {
                            MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "   本地无缓存 ");
                            setViewVisibility(type, false);
                        }
                    } else {
                        setViewVisibility(type, false);
                        MJLogger.d("cltest","WeatherAdViewControl onAdCommonViewGone()");
                    }
                }

                @Override
                public void onAdCommonViewVisible() {
                    setViewVisibility(null, true);
                }
            });
        }
    }

    /**
     * Always stores the area, even when the card is null and nothing else happens.
     */
    public void onBindViewData(Map<AdCommonInterface.AdPosition, FeedAdView> map, WeatherAdCard card,AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
        if (card == null || card.adPosition == null) {
            return;
        }
         // This local variable shadows the field, so the code below uses this.adView for the
         // control's own view.
         FeedAdView adView = map.get(card.adPosition);
        // Takes the preloaded view only when this card has none yet. Otherwise binding goes
        // through onBindViewData(card), which uses the adPosition field and not card.adPosition.
        if (this.adView == null && adView != null) {
            MJLogger.d("zdxindex111", "sea----CommonAdView   onBindViewData    "+card.adPosition);
            long t = System.currentTimeMillis();
            this.adView = adView;
            // An Android View can have only one parent, so the shared view is detached from the
            // card that held it before it is added here.
            if(this.adView.getParent()!=null&&this.adView.getParent() instanceof ViewGroup){
                ((ViewGroup)this.adView.getParent()).removeView(this.adView);
            }
            adContainer.removeAllViews();
            adContainer.addView(this.adView);
            // The preloaded view may already have finished loading, so its current visibility
            // decides whether the card is shown and counted now. No load callback is registered on
            // this path.
            if(adView.getVisibility()==View.VISIBLE){
                MJLogger.d("zdxindex111", "sea----CommonAdView   onBindViewData2");
                rootView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                recordAdShow(true);
            }else{
                recordAdShow(false);
            }
            MJLogger.d("zdxindex111", "sea----CommonAdView   onBindViewData3 time:"+(System.currentTimeMillis()-t));
        }else{
            onBindViewData(card);
        }
    }

    /**
     * Reloads the ad already in the view for the current city. The failure handling is the same as
     * for the first load: a local ad is tried on a network or show error, and otherwise the card
     * goes through setViewVisibility.
     */
    public void update() {
        if (adView != null) {
            adView.loadAdData(areaInfo != null ? areaInfo.cityId : -1, new AbsCommonViewVisibleListenerImpl(adView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {

                    MJLogger.v("zdxindex111", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  update");
                    if (type != null && (type == MojiAdGoneType.GONE_WITH_NET_ERROR || type == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {

                        LocalAdHolder localAdHolder = new LocalAdHolder(areaInfo);
                        AdCommon adCommon = localAdHolder.getLocalAdHolder(adPosition);
                        MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  update");
                        if (adCommon != null) {
                            adView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  展示失败  update");
                                    setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "  展示成功  update");
                                    setViewVisibility(null, true);
                                }
                            }, adCommon.sessionId);


                        } else {
                            MJLogger.v("zdxcache", "  广告位检查是否可以展示打底广告 " + adPosition.name() + "   本地无缓存   update");
                            setViewVisibility(type, false);
                        }
                    } else {
                        setViewVisibility(type, false);
                        MJLogger.d("cltest","WeatherAdViewControl onAdCommonViewGone()");
                    }
                }

                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.v("zdxindex111", " onAdCommonViewVisible " + adPosition.name() + "  update");
                    setViewVisibility(null, true);
                }
            });
        }
    }


    /**
     * Receives the adapter position of a card whose ad was closed by a click.
     */
    public interface OnCloseAdListener {
        void onClose(int position);
    }
}
