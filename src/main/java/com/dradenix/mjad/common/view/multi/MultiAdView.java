/*
 * Shows a list of ads in one container view. The list comes either from a remote request through
 * MojiAdRequest or from the local info stored in the params builder. Both paths end in fillData,
 * which hands the list to a presenter that builds one child view; that child replaces any existing
 * children. mAdCommonParamsBuilder is the shared state: loadAd and loadLocalAd store it, and
 * fillData, onVisible and onGone read it. When no custom visibility listener is set, the presenter
 * reports back through onVisible and onGone, which drive the show and hide animations.
 */
package com.dradenix.mjad.common.view.multi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.anim.MultiAdViewAnimGenerator;
import com.dradenix.mjad.common.view.multi.builder.MultiAdViewPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAd;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiAdViewShownListener;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

/**
 * Ad显示View
 */

public class MultiAdView extends BaseMultiAdViewGroup implements IMultiAdViewShownListener, IMojiAd {

    /**
     * Child view last built by the presenter and handed to the animation generator in onVisible
     * and onGone; it can be null there.
     */
    private View adView;
    /**
     * Created on the first non-empty fillData using that list, and set to null in onGone so the
     * next fill builds a new one.
     */
    private IMojiAdPresenter presenter;
    public MultiAdView(Context context) {
        super(context);
    }

    public MultiAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The parent passed in is ignored.
     */
    @Override
    public void setParentView(ViewGroup mParentView) {
        //no-op
    }

    @Override
    public void changeCrystalVideoPlay(boolean isChange) {
        // Calls made before the first fill or after onGone are dropped because the presenter is
        // null then.
        if (presenter != null) {
            presenter.changeCrystalVideoPlay(isChange);
        }
    }

    @Override
    public void changeSelfVideoPlay(boolean isChange) {
        if (presenter != null) {
            presenter.changeSelfVideoPlay(isChange);
        }
    }

    @Override
    public void fillData(final List<AdCommon> data, IAbstractMask mask, final String tagId) {
        // A null or empty list hides the view through onGone at its current height and builds
        // nothing.
        if (data == null || data.size() == 0) {
            onGone(MojiAdGoneType.GONE_WITH_NORMAL, getHeight(), tagId);
            return;
        }

        // An existing presenter keeps the list it was created with; the new list still reaches it
        // through createView below.
        if (presenter == null) {
            presenter = new MultiAdViewPresenter(mContext, data);
        }
        // The close listener is set again on every fill, and is null when no builder has been
        // stored yet.
        if (presenter instanceof MultiAdViewPresenter) {
            ((MultiAdViewPresenter) presenter).setAdViewCloseListener((mAdCommonParamsBuilder != null ? mAdCommonParamsBuilder.getMultiCloseListener() : null));
        }
        // This view gets the onVisible and onGone callbacks only when the builder supplies no
        // visibility listener of its own.
        adView = presenter.createView(data, (mAdCommonParamsBuilder != null && mAdCommonParamsBuilder.getAbsMultiViewVisibleListenerImpl() != null ? mAdCommonParamsBuilder.getAbsMultiViewVisibleListenerImpl() : this), tagId);
        if (adView != null) {
            // The old child is removed first so that only one ad view stays attached.
            removeAllViews();
            addView(adView);
        } else {
            onGone(MojiAdGoneType.GONE_WITH_NORMAL, getHeight(), tagId);
        }
    }

    @Override
    public void initData(AdCommonParamsBuilder adCommonParamsBuilder) {
        // Delegates straight to loadAd.
        loadAd(adCommonParamsBuilder);
    }

    @Override
    public void loadAd(AdCommonParamsBuilder paramsBuilder) {
        // On these early returns the builder is not stored, so a null argument leaves the previous
        // builder in place.
        if (paramsBuilder == null || paramsBuilder.getAdPosition() == null || mContext == null) {
            return;
        }
        mAdCommonParamsBuilder = paramsBuilder;
        MojiAdRequest mojiAdRequest = new MojiAdRequest(mContext);
        mojiAdRequest.getMultiAdInfo(paramsBuilder, new CommonMultiAdCallback() {
            @Override
            public void onFailed(ERROR_CODE errorCode, String pos) {
                // A failure is only logged, so the current content and visibility stay as they
                // are.
                MJLogger.v("zdxicon", "  MultiAdView --- onFailed ");
            }

            @Override
            public void onSuccess(List<AdCommon> data, String pos) {
                MJLogger.v("zdxicon", " load ad ---- onsuccess ");
                // The position returned by the callback becomes the tag id, and no mask is passed.
                MultiAdView.this.fillData(data, null, pos);
            }
        });
    }

    @Override
    public void loadLocalAd(AdCommonParamsBuilder paramsBuilder, String pos) {
        // An empty position aborts the load. A null or empty local list still reaches fillData,
        // which then hides the view.
        if (paramsBuilder == null || TextUtils.isEmpty(pos)) {
            return;
        }
        mAdCommonParamsBuilder = paramsBuilder;
        List<AdCommon> list = paramsBuilder.getAdCommonLocalInfo();
        fillData(list, null, pos);
    }

    @Override
    public void recordShow(boolean isCallback, boolean isTimeout, boolean isClick, boolean isClose) {
        if (presenter != null) {
            presenter.recordShow(isCallback, isTimeout, isClick, isClose);
        }
    }

    @Override
    public void updateAdData() {
        // Reloads with the last stored builder; if none was stored, loadAd returns at its null
        // check.
        loadAd(mAdCommonParamsBuilder);
    }

    @Override
    public void onVisible(AbsAdStyleViewCreater creater, int height, String adPosition) {
        MJLogger.v("zdxicon555", "  MultiAdView   onVisible  height-- " + height);
        // Without a builder the view is hidden at once, with no animation.
        if (mAdCommonParamsBuilder == null) {
            this.setVisibility(GONE);
            return;
        }
        // The show animation runs only when the view is not already visible, so repeated callbacks
        // while it is shown do nothing.
        if (this.getVisibility() != VISIBLE) {
            MultiAdViewAnimGenerator animGenerator = new MultiAdViewAnimGenerator.Builder().
                    setAdPosition(mAdCommonParamsBuilder.getAdPosition()).
                    setHeight(height).
                    setVisibility(VISIBLE).
                    setView(adView).build();
            animGenerator.checkAdViewAnim();
        }
    }

    @Override
    public void onGone(MojiAdGoneType goneType, int height, String adPosition) {
        MJLogger.v("zdxicon", "  MultiAdView   onGone  height-- " + height);
        // The presenter is cleared before any check, so even the no-builder path makes the next
        // fill create a new presenter.
        presenter = null;
        if (mAdCommonParamsBuilder == null) {
            this.setVisibility(GONE);
            return;
        } else if (adView == null) {
            // With no child the view is hidden at once, yet the hide animation below is still
            // built, with a null view.
            this.setVisibility(GONE);
        }

        MultiAdViewAnimGenerator animGenerator = new MultiAdViewAnimGenerator.Builder().
                setAdPosition(mAdCommonParamsBuilder.getAdPosition()).
                setHeight(height).
                setGoneType(goneType).
                setVisibility(GONE).
                setView(adView).build();
        animGenerator.checkAdViewAnim();
    }
}
