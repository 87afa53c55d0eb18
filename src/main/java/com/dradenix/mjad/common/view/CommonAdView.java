package com.dradenix.mjad.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.List;

/**
 * A common ad slot's view. loadPositionData asks for the position's ads and shows the first one
 * that is available; loadAdData shows a given ad in its style. The slot hears through its
 * listener that the ad shows, or why the view went away: no ad (GONE_WITH_NORMAL), the request
 * failed (GONE_WITH_NET_ERROR), the ad could not show (GONE_WITH_SHOW_ERROR) or the user closed it
 * (GONE_WITH_CLICK_CLOSE, the close is reported). A view whose ad shows makes itself visible;
 * when it goes away the slot decides what the view does. A click opens the ad; recordShow
 * reports its show once, while the view is on screen.
 */
public class CommonAdView extends FrameLayout implements View.OnClickListener {
    /** The height of the shown ad's view, kept for the slots that measure before layout. */
    public int height;
    protected AdCommonInterface.AdPosition mAdPosition;
    protected CommonAdViewControl mViewControl;
    private AbsCommonViewVisibleListenerImpl mListener;
    private boolean mShown;
    private boolean mShowRecorded;

    public CommonAdView(Context context) {
        super(context);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPositionData(int cityId, AdCommonInterface.AdPosition position, final AbsCommonViewVisibleListenerImpl listener) {
        mAdPosition = position;
        mListener = listener;
        new AdCommonRequest(cityId, getContext(), position).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> ads, String sessionId) {
                AdCommon shown = null;
                for (AdCommon ad : ads) {
                    if (ad != null && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                        shown = ad;
                        break;
                    }
                }
                if (shown == null) {
                    gone(MojiAdGoneType.GONE_WITH_NORMAL);
                } else {
                    loadAdData(shown, listener, sessionId);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                gone(MojiAdGoneType.GONE_WITH_NET_ERROR);
            }
        });
    }

    public void updateAdData(int cityId, AbsCommonViewVisibleListenerImpl listener, AdCommonInterface.AdPosition position) {
        loadPositionData(cityId, position, listener);
    }

    public void loadAdData(AdCommon adCommon, AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        mListener = listener;
        mShown = false;
        mShowRecorded = false;
        removeAllViews();
        if (adCommon == null) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL);
            return;
        }
        mViewControl = new CommonAdViewControl(getContext(), adCommon);
        AbsAdStyleViewCreater creater = mViewControl.getCreater();
        creater.setAdViewVisibleListener(new AbsAdStyleViewCreater.AdViewVisibleListener() {
            @Override
            public void onAdViewVisible(AbsAdStyleViewCreater shownCreater) {
                mShown = true;
                setVisibility(VISIBLE);
                View view = shownCreater.getView();
                height = view == null ? 0 : Math.max(view.getHeight(), view.getMeasuredHeight());
                if (mListener != null) {
                    mListener.onAdCommonViewVisible();
                }
            }

            @Override
            public void onAdViewGone(MojiAdGoneType goneType, String session) {
                mShown = false;
                if (goneType == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                    mViewControl.getAdControl().recordClose();
                }
                gone(goneType);
            }
        });
        View view = creater.createView(adCommon, sessionId);
        if (view != null) {
            view.setOnClickListener(this);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void gone(MojiAdGoneType type) {
        if (mListener != null) {
            mListener.onAdCommonViewGone(type);
        }
    }

    /** Reports the show of the ad once, when it shows and the view is on screen. */
    public void recordShow(boolean isCallback, boolean isTimeout) {
        if (!mShown || mShowRecorded || mViewControl == null || getVisibility() != VISIBLE || !getGlobalVisibleRect(new Rect())) {
            return;
        }
        mShowRecorded = true;
        mViewControl.getAdControl().recordShow();
    }

    public void recordShow(boolean isCallback, boolean isTimeout, boolean isClick, boolean isClose) {
        recordShow(isCallback, isTimeout);
    }

    /** Plays or pauses a video ad; the styles shown here are pictures, which have nothing to play. */
    public void videoAdControl(boolean play) {
    }

    public CommonAdViewControl getAdStyleViewControl() {
        return mViewControl;
    }

    @Override
    public void onClick(View v) {
        if (mViewControl != null) {
            CommonAdControl control = mViewControl.getAdControl();
            control.setClick(v);
        }
    }
}
